/*
 * Lists the two init kinds, WEB and INTENT. Each constant's accept dispatches to its own method on
 * InitTypeVisitor and returns that typed result.
 */
package com.valdano.sdk.javasdk.config.models.enums;

public enum InitType {
    WEB {
        @Override
        public <T> T accept(final InitTypeVisitor<T> visitor) {
            return visitor.visitWeb();
        }
    },
    INTENT {
        @Override
        public <T> T accept(final InitTypeVisitor<T> visitor) {
            return visitor.visitIntent();
        }
    };


    /**
     * Each constant overrides this, so adding a kind requires a new visitor method.
     */
    public abstract <T> T accept(final InitTypeVisitor<T> visitor);

    public interface InitTypeVisitor<T> {

        T visitWeb();

        T visitIntent();

    }
}

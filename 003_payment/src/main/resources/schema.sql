CREATE TABLE IF NOT EXISTS phonepe_payment (
    id VARCHAR(36) NOT NULL PRIMARY KEY,
    amount INT NOT NULL,
    user_id VARCHAR(64),
    ref_id VARCHAR(64),
    payment_type VARCHAR(32),
    created_at DATETIME(6),
    status VARCHAR(32),
    payment_link VARCHAR(512),
    payment_details TEXT,
    payment_method VARCHAR(32),
    pay_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS global_config (
    id INT NOT NULL PRIMARY KEY,
    `key` VARCHAR(64) NOT NULL,
    value VARCHAR(255),
    is_active BOOLEAN NOT NULL
);

INSERT IGNORE INTO global_config (id, `key`, value, is_active) VALUES
    (1, 'PAYMENT_METHOD', 'PHONEPE', TRUE),
    (2, 'RAZORPAY', 'TEST', TRUE);

CREATE TABLE IF NOT EXISTS appointments (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    status VARCHAR(32),
    payment_id VARCHAR(36)
);

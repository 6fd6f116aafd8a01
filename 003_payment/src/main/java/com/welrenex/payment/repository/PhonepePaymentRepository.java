/*
 * Spring Data repository for payment rows keyed by their string id, with query methods derived
 * from method names. It also runs native SQL against other bvur tables: global config, users and
 * appointments. Raw native results come back as Object[] rows in table column order.
 */
package com.welrenex.payment.repository;

import com.welrenex.payment.entity.PhonepePaymentEntity;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface PhonepePaymentRepository extends JpaRepository<PhonepePaymentEntity, String> {

    /**
     * Returns null when no row matches both values; getPaymentStatus relies on this through
     * Optional.ofNullable.
     */
    PhonepePaymentEntity findByIdAndUserId(@Param("id") String id,@Param("userId") String userId);

    List<PhonepePaymentEntity> findByUserIdAndPaymentTypeAndRefId(@Param("userId") String userId, @Param("payment_type") String paymentType, @Param("refId") String referenceId);

    /**
     * Matches rows with the given status whose createdAt is at or after the given date.
     */
    List<PhonepePaymentEntity> findByStatusAndCreatedAtGreaterThanEqual(@Param("status") String status,@Param("createdAt") Date createdAt);


    /**
     * The service reads index 2 of each row as the config value and index 3 as its boolean active
     * flag.
     */
    @Query(value = "select * from bvur.global_config as gc where gc.key = ?1" + " ; ", nativeQuery = true)
    List<Object[]> getGlobalConfigByKey(String key);

    @Query(value = "select * from bvur.user as u where u.id = ?1" + " ; ", nativeQuery = true)
    List<Object[]> getByUserId(String groomerId);
    @Modifying
    @Transactional
    @Query(value = "UPDATE `bvur`.`appointments` SET `status` = ?2 WHERE (`id` = ?1" + " );", nativeQuery = true)
    void updateAppointmentStatus(String appointmentId, String status);

    /**
     * Single-value return: no row gives null, and more than one row makes Spring Data throw.
     */
    @Query(value = "SELECT id from bvur.appointments where payment_id = ?1" + " ; ", nativeQuery = true)
    String findAppointmentIdByPaymentId(String id);

    /**
     * Excludes every row whose status appears in the given list.
     */
    List<PhonepePaymentEntity> findByRefIdAndUserIdAndStatusNotIn(@Param("refId") String refId, @Param("userId") String userId, @Param("status") List<String> status);

    List<PhonepePaymentEntity> findByStatus(@Param("status") String status);
}

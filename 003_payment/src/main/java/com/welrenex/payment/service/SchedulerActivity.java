/*
 * Every 20 minutes, finds In-Progress payments created more than 20 minutes earlier and reports
 * each to the user service as DROPPED. A record becomes PAYMENT_ERROR only when that PUT answers
 * 200. Failures leave the record In-Progress for the next run.
 */
package com.welrenex.payment.service;

import com.welrenex.payment.entity.PhonepePaymentEntity;
import com.welrenex.payment.repository.PhonepePaymentRepository;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class SchedulerActivity {
    @Autowired
    PhonepePaymentRepository paymentRepository;
    @Value("${userServer.url}")
    String userServerUrl;

    /**
     * Fires at second 0 of minutes 0, 20 and 40 of every hour.
     */
    @Scheduled(cron = "0 0/20 * * * ?")
    public String checkPaymentStatus() {
        // payments still in progress after 20 minutes are dropped
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -20);
        List<PhonepePaymentEntity> list = paymentRepository.findByStatus("In-Progress");
        list.forEach(p->{
            // For a run at 10:40 the cutoff is 10:20: a record created at 10:19 is dropped, while
            // one created at 10:25 waits for the next run.
            if(p.getCreatedAt().getTime()<cal.getTime().getTime()){
                try {
                    String url=userServerUrl + "/v1/user/update/payment/status?appointmentId="+p.getRefId()+
                            "&paymentId="+p.getId()+"&status=DROPPED";
                       HttpResponse<?> response = Unirest.put(url)
                            .header("accept", "application/json")
                            .header("Content-Type", "application/json")
                            .asJson();
                    if(response.getStatus()==200)
                        p.setStatus("PAYMENT_ERROR");

                }catch (UnirestException e){
                    System.out.println("error while dropping payment status id "+p.getRefId());
                }
            }
        });
        // Saves the whole list, including records that were unchanged.
        paymentRepository.saveAll(list);
        return "s";
    }
}

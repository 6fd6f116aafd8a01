/*
 * Registers a REST controller that has an injected PhonePeService but no request mappings.
 */
package com.welrenex.payment.controller;

import com.welrenex.payment.service.PhonePeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TestController {

    @Autowired
    PhonePeService phonePeService;
}

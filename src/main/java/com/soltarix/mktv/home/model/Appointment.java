package com.soltarix.mktv.home.model;

/**
 * 预约实体类
 */
public class Appointment {
}

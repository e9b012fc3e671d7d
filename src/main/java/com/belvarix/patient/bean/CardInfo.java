package com.belvarix.patient.bean;

/**
 * 医生名片
 */
public class CardInfo {
}

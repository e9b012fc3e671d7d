package com.belvarix.patient.bean.mine;

/**
 * 药品列表
 */
public class MedicalBeanList {
}

package com.belvarix.patient.bean.message;

/**
 * 挂号详情
 */
public class RegInfo {
}

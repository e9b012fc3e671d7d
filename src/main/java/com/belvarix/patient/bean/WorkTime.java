package com.belvarix.patient.bean;

/**
 * 出诊时间
 */
public class WorkTime {
}

/*
 * Declares a type built from a Context; the constructor keeps no state.
 */
package com.belvarix.patient.bean.doctor;

import android.content.Context;

/**
 * 复诊提醒（表newvisit）
 */
public class VisitDao {
	public VisitDao(Context context) {
	}
}

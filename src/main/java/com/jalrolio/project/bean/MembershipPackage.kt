/*
 * Pairs a list of pay data with a list of pay types.
 */
package com.jalrolio.project.bean

data class MembershipPackage(
    val pay_data: List<PayData>,
    val pay_type: List<PayType>
)

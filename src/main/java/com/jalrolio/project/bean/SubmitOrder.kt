/*
 * Immutable holder of an order_no string and a pay string, compared by value.
 */
package com.jalrolio.project.bean

data class SubmitOrder(val order_no:String,val pay:String)

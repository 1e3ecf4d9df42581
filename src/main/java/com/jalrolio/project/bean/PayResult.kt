package com.jalrolio.project.bean

/**
 * Result map of an Alipay payV2 call. resultStatus "9000" is paid, "6001" cancelled.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
}

/*
 * Holds the APP_ID_WX constant in a companion object.
 */
package com.jalrolio.project.utils

class MyAppApiConfig {
    companion object {
        const val APP_ID_WX = "YOUR_WX_APP_ID"

    }
}

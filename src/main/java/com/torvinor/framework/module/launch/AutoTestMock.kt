/*
 * Gson model for auto-test mocks; each list is null when its JSON key is absent.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName

data class AutoTestMock(
    @SerializedName("ignore_module")
    val ignoreModule: ArrayList<String>?,
    @SerializedName("mock_function")
    val mockFunctions: ArrayList<MockFunction>?
)

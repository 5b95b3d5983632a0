/*
 * Loads from the given data source and hands the result to subscribeQuietly.
 */
package com.landaren.zennorio.main.page

import data.DataSource
import extensions.subscribeQuietly

class InvokeSupplier(val source: DataSource) : () -> Unit {
    override fun invoke() {
        subscribeQuietly(source.load())
    }
}

/*
 * Abstracts DBEvent persistence; queryData reads NORMAL priority unless told otherwise.
 */
package com.landaren.caldelio.monitor

interface IStorage{
    fun queryData(queryCount: Int, priority: Priority = Priority.NORMAL): List<DBEvent>?
    fun saveData(event: DBEvent)
    fun delData(datas: List<DBEvent>)
}

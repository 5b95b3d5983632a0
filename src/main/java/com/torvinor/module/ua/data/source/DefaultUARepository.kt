/*
 * Implements UARepository by forwarding every read and write, with arguments and results
 * unchanged, to the UALocalDataSource passed in. Nothing is cached here and no remote source is
 * involved, so key layout and null results come entirely from that source.
 */
package com.torvinor.module.ua.data.source

import com.torvinor.module.ua.data.UserAgreementCacheEntity

class DefaultUARepository(
    private val tasksLocalDataSource: UALocalDataSource
) : UARepository {

    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
        return tasksLocalDataSource.getExternalUserAgreementInfo()
    }

    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
        return tasksLocalDataSource.getInternalUserAgreementInfo(userId)
    }

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        tasksLocalDataSource.saveExternalUserAgreementInfo(entity)
    }

    override fun saveInternalUserAgreementInfo(userId: String, entity: UserAgreementCacheEntity) {
        tasksLocalDataSource.saveInternalUserAgreementInfo(userId, entity)
    }

    override fun saveUserAgentV2Flag(flag: Boolean) {
        tasksLocalDataSource.saveUserAgentV2Flag(flag)
    }

    /**
     * Returns whatever the local source reports. With UALocalDataSourceImpl, an unset flag reads
     * as false.
     */
    override fun getUserAgentV2Flag(): Boolean {
        return tasksLocalDataSource.getUserAgentV2Flag()
    }

}

/*
 * Lists the fixed page addresses for each server environment: the login page, the forgot-password
 * site, its common-questions route and the account appeal page. Only the login page has a PTS
 * variant.
 */
package com.landaren.platform.account.sdk.webview

internal object WebHost {

    /**
     * PRE and SANDBOX share the user-pre host and differ only by path; UE and PTS sit on the
     * production host under their own paths.
     */
    const val WEB_PLAT_URL_DEV =
        "https://user-test.platform.example/login-platform-test/mobile.html"
    const val WEB_PLAT_URL_PRE =
        "https://user-pre.platform.example/login-platform-pre/mobile.html"
    const val WEB_PLAT_URL_PRODUCT =
        "https://user.platform.example/login-platform/mobile.html"
    const val WEB_PLAT_URL_SANDBOX =
        "https://user-pre.platform.example/login-platform-sandbox/mobile.html"
    const val WEB_PLAT_URL_UE =
        "https://user.platform.example/login-platform-ue/mobile.html"
    const val WEB_PLAT_URL_PTS =
        "https://user.platform.example/login-platform-pts/mobile.html"

    /**
     * DEV, PRE and SANDBOX live on the webstatic-test host; the production entry is the bare site
     * root.
     */
    const val FORGETPWD_URL_DEV =
        "https://webstatic-test.platform.example/static/common/accountSystemFE/index.html"
    const val FORGETPWD_URL_PRE =
        "https://webstatic-test.platform.example/static/common/accountSystemPreFE/index.html"
    const val FORGETPWD_URL_SANDBOX =
        "https://webstatic-test.platform.example/static/common/accountSystemSandboxFE/index.html"
    const val FORGETPWD_URL_PRODUCT =
        "https://user.platform.example/"
    const val FORGETPWD_URL_UE =
        "https://webstatic.platform.example/static/common/accountSystemUeFE/"

    /**
     * Each entry is the matching forgot-password base plus a #/questions route; the type and game
     * parameters sit after '#', so they belong to the fragment and are not sent to the server.
     */
    const val COMMON_PROBLEM_URL_DEV =
        "https://webstatic-test.platform.example/static/common/accountSystemFE/index.html#/questions?type=game&game=sdk"
    const val COMMON_PROBLEM_URL_PRE =
        "https://webstatic-test.platform.example/static/common/accountSystemPreFE/index.html#/questions?type=game&game=sdk"
    const val COMMON_PROBLEM_URL_SANDBOX =
        "https://webstatic-test.platform.example/static/common/accountSystemSandboxFE/index.html#/questions?type=game&game=sdk"
    const val COMMON_PROBLEM_URL_PRODUCT =
        "https://user.platform.example/#/questions?type=game&game=sdk"
    const val COMMON_PROBLEM_URL_UE =
        "https://webstatic.platform.example/static/common/accountSystemUeFE/#/questions?type=game&game=sdk"

    /**
     * Each entry places sdk-appeal.html in the same directory as the matching forgot-password
     * base.
     */
    const val ACCOUNT_APPEAL_URL_DEV =
        "https://webstatic-test.platform.example/static/common/accountSystemFE/sdk-appeal.html"
    const val ACCOUNT_APPEAL_URL_PRE =
        "https://webstatic-test.platform.example/static/common/accountSystemPreFE/sdk-appeal.html"
    const val ACCOUNT_APPEAL_URL_SANDBOX =
        "https://webstatic-test.platform.example/static/common/accountSystemSandboxFE/sdk-appeal.html"
    const val ACCOUNT_APPEAL_URL_PRODUCT = "https://user.platform.example/sdk-appeal.html"
    const val ACCOUNT_APPEAL_URL_UE = "https://webstatic.platform.example/static/common/accountSystemUeFE/sdk-appeal.html"
}

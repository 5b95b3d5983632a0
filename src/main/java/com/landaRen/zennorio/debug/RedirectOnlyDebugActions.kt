package com.landaren.zennorio.debug

// Debug-page buttons with no local action: like MiHoYoDebugPage.NoOpAction they act only through a hot-fix redirect.
internal val InGameTopNoticeAction: () -> Unit = MiHoYoDebugPage.NoOpAction
internal val InGameTopSingleNoticeAction: () -> Unit = MiHoYoDebugPage.NoOpAction
internal val EnvEnsureAction: () -> Unit = MiHoYoDebugPage.NoOpAction
internal val DeepLinkAction: () -> Unit = MiHoYoDebugPage.NoOpAction
internal val FetchHomeBgAction: () -> Unit = MiHoYoDebugPage.NoOpAction
internal val MultiLanguageAction: () -> Unit = MiHoYoDebugPage.NoOpAction
internal val ShowReportErrorSubmitter: (List<String>) -> Unit = { _ -> MiHoYoDebugPage.NoOpAction() }

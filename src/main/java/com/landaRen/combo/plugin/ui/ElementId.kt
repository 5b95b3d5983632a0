/*
 * Declares a fixed tree of string ids for UI elements, grouped by screen through nested objects
 * under ElementId. In most groups, `name` is the enclosing group's path plus one dot-separated
 * segment, and each member id adds one more segment, so "Login.AccountLogin.CloseButton" sits
 * under "Login.AccountLogin". Some groups also hold bare lowercase keys or single words that are
 * not paths. Nothing here keeps state or runs logic, and every value is a `const val`, so Kotlin
 * copies the string into each use site at compile time; a changed value reaches a caller only once
 * that caller is recompiled.
 */
package com.landaren.combo.plugin.ui

/**
 * Has no members of its own. Every id is reached through the nested objects without an instance,
 * for example ElementId.Login.PhoneLogin.CLOSE_BUTTON, so constructing ElementId yields an empty
 * object.
 */
class ElementId {
    /**
     * Top-level group whose path is the single segment "Common". The `name` of each object nested
     * under it starts with "Common." followed by that object's own segment.
     */
    object Common {
        /**
         * `name` is lowercase, unlike the upper-case ids beside it, but it is the same kind of
         * compile-time constant. At every level it equals the prefix that the sibling ids extend.
         */
        const val name = "Common"

        object LoadingToast {
            const val name = "Common.LoadingToast"
            const val NOTICE = "Common.LoadingToast.Notice"
        }

        /**
         * NOTICE appears both here and in LoadingToast, but the values differ by their group
         * segment ("Common.Toast.Notice" versus "Common.LoadingToast.Notice"). A constant name
         * alone therefore does not pick an element: the enclosing object must be named too.
         */
        object Toast {
            const val name = "Common.Toast"
            const val NOTICE = "Common.Toast.Notice"
            const val ATTRIBUTE = "Common.Toast.Attribute"
        }

        /**
         * The two buttons are named by position, left and right, not by role. Which one confirms
         * is not fixed by these ids.
         */
        object Confirm {
            const val name = "Common.Confirm"
            const val NOTICE = "Common.Confirm.Notice"
            const val LEFT_BUTTON = "Common.Confirm.LeftButton"
            const val RIGHT_BUTTON = "Common.Confirm.RightButton"
        }

        /**
         * Carries only a group path and no child ids, so only the group as a whole can be
         * addressed.
         */
        object Loading {
            const val name = "Common.Loading"
        }

        object PopupDialog {
            const val name = "Common.PopupDialog"
            /**
             * The constant ends in _TEXT, but its value's last segment is just "Notice".
             * TITLE_TEXT below likewise maps to "Title", so string matching has to use these
             * values, not segments derived from the constant names.
             */
            const val NOTICE_TEXT = "Common.PopupDialog.Notice"
            const val TITLE_TEXT = "Common.PopupDialog.Title"
            const val TOP_BUTTON = "Common.PopupDialog.TopButton"
            const val BOTTOM_BUTTON = "Common.PopupDialog.BottomButton"
            const val CLOSE_BUTTON = "Common.PopupDialog.CloseButton"
        }

        /**
         * Alert and AlertNative below declare the same four member segments (Notice,
         * ConfirmButton, CloseButton, CheckBox). Their ids differ only in the group segment, so
         * code that handles both can swap the prefix and keep the suffix.
         */
        object Alert {
            const val name = "Common.Alert"
            const val NOTICE = "Common.Alert.Notice"
            const val CONFIRM_BUTTON = "Common.Alert.ConfirmButton"
            const val CLOSE_BUTTON = "Common.Alert.CloseButton"
            const val CHECK_BOX = "Common.Alert.CheckBox"
        }

        object AlertNative {
            const val name = "Common.AlertNative"
            const val NOTICE = "Common.AlertNative.Notice"
            const val CONFIRM_BUTTON = "Common.AlertNative.ConfirmButton"
            const val CLOSE_BUTTON = "Common.AlertNative.CloseButton"
            const val CHECK_BOX = "Common.AlertNative.CheckBox"
        }
    }

    /**
     * Top-level group for login screens. The `name` of each object nested here starts with
     * "Login.", including ReactivateAccount, whose path reuses Reactivation's segment.
     */
    object Login {
        const val name = "Login"

        /**
         * ACCOUNT_ICON here resolves to "Login.SuccessTip.AccountIcon". AccountListLogin's
         * ACCOUNT_ICON is a different string, so the two icons stay distinct even though the
         * constant names match.
         */
        object SuccessTip {
            const val name = "Login.SuccessTip"
            const val TIP = "Login.SuccessTip.Tip"
            const val ACCOUNT_ICON = "Login.SuccessTip.AccountIcon"
        }

        object SocialLogin {
            const val name = "Login.SocialLogin"
        }

        /**
         * AccountLogin offers the widest set of login entry points in this group: account and
         * password inputs, guest, phone and two other login buttons, registration, and four
         * user-agreement ids shared by name with the other login screens.
         */
        object AccountLogin {
            const val name = "Login.AccountLogin"
            const val CLOSE_BUTTON = "Login.AccountLogin.CloseButton"
            const val ACCOUNT_INPUT = "Login.AccountLogin.AccountInput"
            const val PASSWORD_INPUT = "Login.AccountLogin.PasswordInput"
            const val FORGET_PASSWORD_BUTTON = "Login.AccountLogin.ForgetPasswordButton"
            const val GUEST_LOGIN_BUTTON = "Login.AccountLogin.GuestLoginButton"
            /**
             * The constant uses the three-letter abbreviation MYS, but the value spells its
             * segment out in full. Anything that builds the string from the constant name would
             * not match this value.
             */
            const val MYS_LOGIN_BUTTON = "Login.AccountLogin.MiYouSheLoginButton"
            const val TAP_TAP_LOGIN_BUTTON = "Login.AccountLogin.TapTapLoginButton"
            const val REGISTER_BUTTON = "Login.AccountLogin.RegisterButton"
            const val PHONE_LOGIN_BUTTON = "Login.AccountLogin.PhoneLoginButton"
            const val ENTER_GAME_BUTTON = "Login.AccountLogin.EnterGameButton"
            const val BACK_BUTTON = "Login.AccountLogin.BackButton"
            const val USER_AGREEMENT_TIP = "Login.AccountLogin.UserAgreementTip"
            const val USER_AGREEMENT_CHECKBOX = "Login.AccountLogin.UserAgreementCheckBox"
            const val USER_AGREEMENT = "Login.AccountLogin.UserAgreement"
            const val USER_PRIVACY = "Login.AccountLogin.UserPrivacy"

        }

        /**
         * Besides its dotted element paths, this group also holds item keys, operation words and
         * icon words, which are plain strings without the group prefix.
         */
        object AccountListLogin {
            const val name = "Login.AccountListLogin"
            const val CLOSE_BUTTON = "Login.AccountListLogin.CloseButton"
            const val OPERATE_ACCOUNT_BUTTON = "Login.AccountListLogin.OperateAccountButton"
            const val ENTER_GAME_BUTTON = "Login.AccountListLogin.EnterGameButton"
            /**
             * The value's last segment is "AccountListLoginOtherAccountButton".
             * LOGIN_OTHER_ACCOUNT_BUTTON below ends in the shorter "LoginOtherAccountButton".
             * These are two separate strings despite the similar constant names.
             */
            const val ACCOUNT_LIST_LOGIN_OTHER_BUTTON = "Login.AccountListLogin.AccountListLoginOtherAccountButton"
            const val ACCOUNT_LIST = "Login.AccountListLogin.AccountList"
            const val ACCOUNT_ICON = "Login.AccountListLogin.AccountIcon"
            const val ACCOUNT_TEXT = "Login.AccountListLogin.AccountText"
            const val LOGIN_OTHER_ACCOUNT_BUTTON = "Login.AccountListLogin.LoginOtherAccountButton"
            // extra params
            const val ITEM_ACCOUNT_ICON = "account_icon"
            /**
             * Like ITEM_ACCOUNT_ICON just above, the ITEM_* values are bare lowercase keys rather
             * than dotted paths. ITEM_ACCOUNT_ICON, ITEM_ACCOUNT_TEXT and ITEM_ACCOUNT_TIME have
             * the same values as OverseaAccountListLogin.ItemAttribute's three keys, so wherever
             * only the string is compared, either set matches the other.
             */
            const val ITEM_ACCOUNT_TEXT = "account_text"
            const val ITEM_ACCOUNT_TIME = "account_last_login_time"
            /**
             * The two ITEM_ACTION_* keys have no counterpart in
             * OverseaAccountListLogin.ItemAttribute. Only this group declares them.
             */
            const val ITEM_ACTION_CHOOSE = "items_action_index"
            const val ITEM_ACTION_DELETE = "items_delete_action_index"

            /**
             * The three OPERATE_* words are single capitalised words, and their values equal
             * OverseaAccountListLogin.OperateStatus's. For example, OPERATE_FOLD and
             * FOLD_ACCOUNT_LIST are both "Fold".
             */
            const val OPERATE_UNFOLD = "Unfold"
            const val OPERATE_FOLD = "Fold"
            const val OPERATE_DELETE = "Delete"

            /**
             * ICON_GUEST, ICON_USERNAME and ICON_EMAIL share their values with
             * OverseaAccountListLogin.AccountType's GUEST_ACCOUNT, USER_ACCOUNT and EMAIL_ACCOUNT.
             * ICON_PHONE, ICON_MIYOUSHE and HOYOLAB_ACCOUNT each appear in only one of the two
             * sets.
             */
            const val ICON_GUEST = "Guest"
            const val ICON_PHONE = "Phone"
            const val ICON_MIYOUSHE = "MiYouShe"
            const val ICON_USERNAME = "UserName"
            const val ICON_EMAIL = "Email"

        }

        /**
         * Shares its close, login-other-account, back and four user-agreement segments with
         * MiYouSheLogin and FlashLogin. The three differ in their group segment and in their own
         * login button id. PHONE_TEXT is declared here and in FlashLogin, not in MiYouSheLogin.
         */
        object DouYinLogin {
            const val name = "Login.DouYinLogin"
            const val CLOSE_BUTTON = "Login.DouYinLogin.CloseButton"
            const val LOGIN_OTHER_ACCOUNT_BUTTON = "Login.DouYinLogin.LoginOtherAccountButton"
            const val DOUYIN_LOGIN_BUTTON = "Login.DouYinLogin.DouYinLoginButton"
            const val PHONE_TEXT = "Login.DouYinLogin.PhoneText"
            const val BACK_BUTTON = "Login.DouYinLogin.BackButton"
            const val USER_AGREEMENT = "Login.DouYinLogin.UserAgreement"
            const val USER_PRIVACY = "Login.DouYinLogin.UserPrivacy"
            const val USER_AGREEMENT_TIP = "Login.DouYinLogin.UserAgreementTip"
            const val USER_AGREEMENT_CHECKBOX = "Login.DouYinLogin.UserAgreementCheckBox"
        }

        object MiYouSheLogin {
            const val name = "Login.MiYouSheLogin"
            const val CLOSE_BUTTON = "Login.MiYouSheLogin.CloseButton"
            const val LOGIN_OTHER_ACCOUNT_BUTTON = "Login.MiYouSheLogin.LoginOtherAccountButton"
            const val MYS_LOGIN_BUTTON = "Login.MiYouSheLogin.MiYouSheLoginButton"
            const val BACK_BUTTON = "Login.MiYouSheLogin.BackButton"
            const val USER_AGREEMENT = "Login.MiYouSheLogin.UserAgreement"
            const val USER_PRIVACY = "Login.MiYouSheLogin.UserPrivacy"
            const val USER_AGREEMENT_TIP = "Login.MiYouSheLogin.UserAgreementTip"
            const val USER_AGREEMENT_CHECKBOX = "Login.MiYouSheLogin.UserAgreementCheckBox"
        }

        /**
         * FlashLogin alone among these screens also declares TELECOM_PROTOCOL and SLOGAN_TEXT. Its
         * remaining members follow the same segment pattern as DouYinLogin.
         */
        object FlashLogin {
            const val name = "Login.FlashLogin"
            const val CLOSE_BUTTON = "Login.FlashLogin.CloseButton"
            const val LOGIN_OTHER_ACCOUNT_BUTTON = "Login.FlashLogin.LoginOtherAccountButton"
            const val FLASH_LOGIN_BUTTON = "Login.FlashLogin.FlashLoginButton"
            const val PHONE_TEXT = "Login.FlashLogin.PhoneText"
            const val TELECOM_PROTOCOL = "Login.FlashLogin.TelecomProtocol"
            const val SLOGAN_TEXT = "Login.FlashLogin.SloganText"
            const val BACK_BUTTON = "Login.FlashLogin.BackButton"
            const val USER_AGREEMENT_TIP = "Login.FlashLogin.UserAgreementTip"
            const val USER_AGREEMENT_CHECKBOX = "Login.FlashLogin.UserAgreementCheckBox"
            const val USER_AGREEMENT = "Login.FlashLogin.UserAgreement"
            const val USER_PRIVACY = "Login.FlashLogin.UserPrivacy"
        }

        object PhoneLogin {
            const val name = "Login.PhoneLogin"
            const val PHONE_NUMBER_INPUT = "Login.PhoneLogin.PhoneNumberInput"
            const val ZONE_TIP = "Login.PhoneLogin.ZoneTip"
            const val CAPTCHA_INPUT = "Login.PhoneLogin.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.PhoneLogin.GetCaptchaButton"
            const val GUEST_LOGIN_BUTTON = "Login.PhoneLogin.GuestLoginButton"
            const val MYS_LOGIN_BUTTON = "Login.PhoneLogin.MiYouSheLoginButton"
            const val TAP_TAP_LOGIN_BUTTON = "Login.PhoneLogin.TapTapLoginButton"
            /**
             * The constant says LOCAL_PHONE, but the value ends in "FlashLoginButton", the same
             * last segment FlashLogin uses for its own button. Its full path still differs because
             * the group segment is "PhoneLogin".
             */
            const val LOCAL_PHONE_LOGIN_BUTTON = "Login.PhoneLogin.FlashLoginButton"
            const val ACCOUNT_LOGIN_BUTTON = "Login.PhoneLogin.AccountLoginButton"
            const val ENTER_GAME_BUTTON = "Login.PhoneLogin.EnterGameButton"
            const val BACK_BUTTON = "Login.PhoneLogin.BackButton"
            const val CLOSE_BUTTON = "Login.PhoneLogin.CloseButton"
            const val USER_AGREEMENT_TIP = "Login.PhoneLogin.UserAgreementTip"
            const val USER_AGREEMENT_CHECKBOX = "Login.PhoneLogin.UserAgreementCheckBox"
            const val USER_AGREEMENT = "Login.PhoneLogin.UserAgreement"
            const val USER_PRIVACY = "Login.PhoneLogin.UserPrivacy"
        }

        /**
         * Several constant names here differ from their value segments. PHONE_INPUT maps to
         * "PhoneNumberInput", LOGIN_BUTTON to "RegisterAndLoginButton", and UA_TIP and UA_CHECKBOX
         * to the full "UserAgreementTip" and "UserAgreementCheckBox" used by other groups.
         */
        object PhoneRegister {
            const val name = "Login.PhoneRegister"
            const val PHONE_INPUT = "Login.PhoneRegister.PhoneNumberInput"
            const val ZONE_TIP = "Login.PhoneRegister.ZoneTip"
            const val CAPTCHA_INPUT = "Login.PhoneRegister.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.PhoneRegister.GetCaptchaButton"
            const val BACK_BUTTON = "Login.PhoneRegister.BackButton"
            const val CLOSE_BUTTON = "Login.PhoneRegister.CloseButton"
            const val LOGIN_BUTTON = "Login.PhoneRegister.RegisterAndLoginButton"
            const val USER_AGREEMENT = "Login.PhoneRegister.UserAgreement"
            const val USER_PRIVACY = "Login.PhoneRegister.UserPrivacy"
            const val UA_TIP = "Login.PhoneRegister.UserAgreementTip"
            const val UA_CHECKBOX = "Login.PhoneRegister.UserAgreementCheckBox"

        }

        /**
         * Unlike PhoneLogin and PhoneRegister, PhoneBind declares a NOTICE id and a BIND_BUTTON
         * but no back button or user-agreement ids.
         */
        object PhoneBind {
            const val name = "Login.PhoneBind"
            const val NOTICE = "Login.PhoneBind.Notice"
            const val PHONE_INPUT = "Login.PhoneBind.PhoneNumberInput"
            const val ZONE_TIP = "Login.PhoneBind.ZoneTip"
            const val CAPTCHA_INPUT = "Login.PhoneBind.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.PhoneBind.GetCaptchaButton"
            const val CLOSE_BUTTON = "Login.PhoneBind.CloseButton"
            const val BIND_BUTTON = "Login.PhoneBind.BindButton"
        }

        /**
         * Repeats RealName's nine member segments under its own group segment and adds
         * PROMPT_HINT, which RealName lacks.
         */
        object ModifyRealName {
            const val name = "Login.ModifyRealName"
            const val BACK_BUTTON = "Login.ModifyRealName.BackButton"
            const val HELP_BUTTON = "Login.ModifyRealName.HelpButton"
            const val NAME_TIP = "Login.ModifyRealName.NameTip"
            const val NAME_INPUT = "Login.ModifyRealName.NameInput"
            /**
             * The value segment is "IDTip", with "ID" upper-cased, as is "IDInput" below. A
             * case-sensitive match must keep that casing.
             */
            const val ID_TIP = "Login.ModifyRealName.IDTip"
            const val ID_INPUT = "Login.ModifyRealName.IDInput"
            const val CONFIRM_BUTTON = "Login.ModifyRealName.ConfirmButton"
            const val TITLE = "Login.ModifyRealName.Title"
            const val NOTICE = "Login.ModifyRealName.Notice"
            const val PROMPT_HINT = "Login.ModifyRealName.PromptHint"
        }

        /**
         * This group and ModifyRealNamePhoneVerify mirror each other. This one has PHONE_BUTTON
         * ("PhoneVerifyButton"), the other has EMAIL_BUTTON ("EmailVerifyButton"), and each names
         * the opposite verification method.
         */
        object ModifyRealNameEmailVerify {
            const val name = "Login.ModifyRealNameEmailVerify"
            const val VERIFY_BUTTON = "Login.ModifyRealNameEmailVerify.VerifyButton"
            const val PHONE_BUTTON = "Login.ModifyRealNameEmailVerify.PhoneVerifyButton"
            const val OTHER_BUTTON = "Login.ModifyRealNameEmailVerify.OtherVerifyButton"
            const val NOTICE = "Login.ModifyRealNameEmailVerify.Notice"
            const val CAPTCHA_INPUT = "Login.ModifyRealNameEmailVerify.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.ModifyRealNameEmailVerify.GetCaptchaButton"
            const val BACK_BUTTON = "Login.ModifyRealNameEmailVerify.BackButton"
            const val CLOSE_BUTTON = "Login.ModifyRealNameEmailVerify.CloseButton"
            const val VERIFY_TIP = "Login.ModifyRealNameEmailVerify.VerifyTip"

        }

        object ModifyRealNamePhoneVerify {
            const val name = "Login.ModifyRealNamePhoneVerify"
            const val VERIFY_BUTTON = "Login.ModifyRealNamePhoneVerify.VerifyButton"
            const val EMAIL_BUTTON = "Login.ModifyRealNamePhoneVerify.EmailVerifyButton"
            const val OTHER_BUTTON = "Login.ModifyRealNamePhoneVerify.OtherVerifyButton"
            const val NOTICE = "Login.ModifyRealNamePhoneVerify.Notice"
            const val CAPTCHA_INPUT = "Login.ModifyRealNamePhoneVerify.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.ModifyRealNamePhoneVerify.GetCaptchaButton"
            const val BACK_BUTTON = "Login.ModifyRealNamePhoneVerify.BackButton"
            const val CLOSE_BUTTON = "Login.ModifyRealNamePhoneVerify.CloseButton"
            const val VERIFY_TIP = "Login.ModifyRealNamePhoneVerify.VerifyTip"

        }

        /**
         * SafePhoneEmailVerify below drops PHONE_INPUT and ZONE_TIP from this member set and adds
         * VERIFY_TIP. The shared members keep the same last segments.
         */
        object SafePhone {
            const val name = "Login.SafePhone"
            const val NOTICE = "Login.SafePhone.Notice"
            const val PHONE_INPUT = "Login.SafePhone.PhoneNumberInput"
            const val ZONE_TIP = "Login.SafePhone.ZoneTip"
            const val CAPTCHA_INPUT = "Login.SafePhone.CaptchaInput"
            const val BACK_BUTTON = "Login.SafePhone.BackButton"
            const val CLOSE_BUTTON = "Login.SafePhone.CloseButton"
            const val VERIFY_BUTTON = "Login.SafePhone.VerifyButton"
            const val GET_CAPTCHA_BUTTON = "Login.SafePhone.GetCaptchaButton"
        }

        object SafePhoneEmailVerify {
            const val name = "Login.SafePhoneEmailVerify"
            const val NOTICE = "Login.SafePhoneEmailVerify.Notice"
            const val CAPTCHA_INPUT = "Login.SafePhoneEmailVerify.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.SafePhoneEmailVerify.GetCaptchaButton"
            const val BACK_BUTTON = "Login.SafePhoneEmailVerify.BackButton"
            const val CLOSE_BUTTON = "Login.SafePhoneEmailVerify.CloseButton"
            const val VERIFY_BUTTON = "Login.SafePhoneEmailVerify.VerifyButton"
            const val VERIFY_TIP = "Login.SafePhoneEmailVerify.VerifyTip"

        }

        /**
         * Holds the same nine member segments as ModifyRealName but without PROMPT_HINT.
         */
        object RealName {
            const val name = "Login.RealName"
            const val BACK_BUTTON = "Login.RealName.BackButton"
            const val HELP_BUTTON = "Login.RealName.HelpButton"
            const val NAME_TIP = "Login.RealName.NameTip"
            const val NAME_INPUT = "Login.RealName.NameInput"
            const val ID_TIP = "Login.RealName.IDTip"
            const val ID_INPUT = "Login.RealName.IDInput"
            const val CONFIRM_BUTTON = "Login.RealName.ConfirmButton"
            const val TITLE = "Login.RealName.Title"
            const val NOTICE = "Login.RealName.Notice"
        }

        object Reactivation {
            const val name = "Login.Reactivation"
            const val MESSAGE = "Login.Reactivation.Message"
            const val CANCEL_BUTTON = "Login.Reactivation.CancelButton"
            const val CONFIRM_BUTTON = "Login.Reactivation.ConfirmButton"
        }

        /**
         * Same ids as [Reactivation].
         */
        object ReactivateAccount {
            /**
             * Because these strings equal Reactivation's exactly, code that receives one of these
             * ids at run time cannot tell which of the two objects supplied it. Editing only one
             * group's values would end that equality.
             */
            const val name = "Login.Reactivation"
            const val MESSAGE = "Login.Reactivation.Message"
            const val CANCEL_BUTTON = "Login.Reactivation.CancelButton"
            const val CONFIRM_BUTTON = "Login.Reactivation.ConfirmButton"
        }

        object ProtocolReConfirm {
            const val name = "Login.ProtocolReConfirm"
            const val NOTICE = "Login.ProtocolReConfirm.Notice"
            /**
             * Constant names here spell HYPER_LINK with an underscore, while Combo.Protocol uses
             * HYPERLINK. Both map to the same last segment, "HyperLink".
             */
            const val USER_AGREEMENT_HYPER_LINK = "Login.ProtocolReConfirm.UserAgreementHyperLink"
            const val USER_PRIVACY_HYPER_LINK = "Login.ProtocolReConfirm.UserPrivacyHyperLink"
            const val OPERATOR_AGREEMENT_HYPER_LINK = "Login.ProtocolReConfirm.OperatorAgreementHyperLink"
            const val REFUSE_BUTTON = "Login.ProtocolReConfirm.RefuseButton"
            const val ACCEPT_BUTTON = "Login.ProtocolReConfirm.AcceptButton"
        }

        object NewDeviceVerify {
            const val name = "Login.NewDeviceVerify"
            const val VERIFY_BUTTON = "Login.NewDeviceVerify.VerifyButton"
            /**
             * The constant is PROBLEM_BUTTON, but the value's last segment is
             * "EncounterProblemButton".
             */
            const val PROBLEM_BUTTON = "Login.NewDeviceVerify.EncounterProblemButton"
            const val CAPTCHA_INPUT = "Login.NewDeviceVerify.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.NewDeviceVerify.GetCaptchaButton"
            const val BACK_BUTTON = "Login.NewDeviceVerify.BackButton"
            const val CLOSE_BUTTON = "Login.NewDeviceVerify.CloseButton"
            const val VERIFY_TIP = "Login.NewDeviceVerify.VerifyTip"
            const val NOTICE = "Login.NewDeviceVerify.Notice"
        }

        /**
         * Uses the same positional LEFT_BUTTON and RIGHT_BUTTON segments as Common.Confirm, under
         * a different prefix, and adds RISK_NOTE.
         */
        object ScanConfirmLogin {
            const val name = "Login.ScanConfirmLogin"
            const val NOTICE = "Login.ScanConfirmLogin.Notice"
            const val LEFT_BUTTON = "Login.ScanConfirmLogin.LeftButton"
            const val RIGHT_BUTTON = "Login.ScanConfirmLogin.RightButton"
            const val RISK_NOTE = "Login.ScanConfirmLogin.RiskNote"
        }

        object OverseaAccountLogin {
            const val name = "Login.OverseaAccountLogin"
            const val BACK_BUTTON = "Login.OverseaAccountLogin.BackButton"
            const val CLOSE_BUTTON = "Login.OverseaAccountLogin.CloseButton"
            /**
             * GUEST_BUTTON drops "Login" from the constant name, but its value ends in
             * "GuestLoginButton", the same segment AccountLogin and PhoneLogin use.
             */
            const val GUEST_BUTTON = "Login.OverseaAccountLogin.GuestLoginButton"
            const val ACCOUNT_INPUT = "Login.OverseaAccountLogin.AccountInput"
            const val PASSWORD_INPUT = "Login.OverseaAccountLogin.PasswordInput"
            const val FORGET_PASSWORD_BUTTON = "Login.OverseaAccountLogin.ForgetPasswordButton"
            const val REGISTER_BUTTON = "Login.OverseaAccountLogin.RegisterButton"
            const val LOGIN_BUTTON = "Login.OverseaAccountLogin.LoginButton"
            const val FACEBOOK_LOGIN_BUTTON = "Login.OverseaAccountLogin.FacebookLoginButton"
            const val GOOGLE_LOGIN_BUTTON = "Login.OverseaAccountLogin.GoogleLoginButton"
            const val HOYOLAB_LOGIN_BUTTON = "Login.OverseaAccountLogin.HoYoLabLoginButton"
            const val TWITTER_LOGIN_BUTTON = "Login.OverseaAccountLogin.TwitterLoginButton"

            /**
             * Bare lowercase keys, not element paths. ACCOUNT and PASSWORD hold the same values as
             * OverseaBindAccount.BindAccountActionParam, so a string comparison cannot tell the
             * two sets apart.
             */
            object LoginParam {
                const val ACCOUNT = "account"
                const val PASSWORD = "password"

            }
        }

        object OverseaAccountListLogin {
            const val name = "Login.OverseaAccountListLogin"
            const val CLOSE_BUTTON = "Login.OverseaAccountListLogin.CloseButton"
            const val OPERATE_ACCOUNT_BUTTON = "Login.OverseaAccountListLogin.OperateAccountButton"
            const val ENTER_GAME_BUTTON = "Login.OverseaAccountListLogin.EnterGameButton"
            /**
             * This constant includes ACCOUNT in its name, unlike AccountListLogin's
             * ACCOUNT_LIST_LOGIN_OTHER_BUTTON. Both values still end in
             * "AccountListLoginOtherAccountButton".
             */
            const val ACCOUNT_LIST_LOGIN_OTHER_ACCOUNT_BUTTON = "Login.OverseaAccountListLogin.AccountListLoginOtherAccountButton"
            const val ACCOUNT_LIST = "Login.OverseaAccountListLogin.AccountList"
            const val ACCOUNT_ICON = "Login.OverseaAccountListLogin.AccountIcon"
            const val ACCOUNT_TEXT = "Login.OverseaAccountListLogin.AccountText"
            const val LOGIN_OTHER_ACCOUNT_BUTTON = "Login.OverseaAccountListLogin.LoginOtherAccountButton"

            /**
             * The same three keys as AccountListLogin's ITEM_ACCOUNT_ICON, ITEM_ACCOUNT_TEXT and
             * ITEM_ACCOUNT_TIME, with identical values, grouped here in their own object.
             */
            object ItemAttribute {
                const val ACCOUNT_ICON = "account_icon"
                const val ACCOUNT_TEXT = "account_text"
                const val ACCOUNT_LAST_LOGIN_TIME = "account_last_login_time"
            }

            /**
             * Holds the same three words as AccountListLogin's OPERATE_* constants. Here the
             * constant names spell out the target, as in FOLD_ACCOUNT_LIST.
             */
            object OperateStatus {
                const val FOLD_ACCOUNT_LIST = "Fold"
                const val UNFOLD_ACCOUNT_LIST = "Unfold"
                const val DELETE_ACCOUNT = "Delete"

            }

            /**
             * Four single-word account kinds. HOYOLAB_ACCOUNT is the only one with no equal value
             * among AccountListLogin's ICON_* constants.
             */
            object AccountType {
                const val HOYOLAB_ACCOUNT = "HoYoLab"
                const val USER_ACCOUNT = "UserName"
                const val GUEST_ACCOUNT = "Guest"
                const val EMAIL_ACCOUNT = "Email"
            }
        }

        /**
         * DEVICE_LIST and KNOW_BUTTON appear only in this group. The other members follow the
         * back, close and message pattern of the Oversea screens.
         */
        object OverseaDeviceAlert {
            const val name = "Login.OverseaDeviceAlert"
            const val BACK_BUTTON = "Login.OverseaDeviceAlert.BackButton"
            const val CLOSE_BUTTON = "Login.OverseaDeviceAlert.CloseButton"
            const val MESSAGE = "Login.OverseaDeviceAlert.Message"
            const val DEVICE_LIST = "Login.OverseaDeviceAlert.DeviceList"
            const val KNOW_BUTTON = "Login.OverseaDeviceAlert.KnowButton"
            const val LINK_EMAIL_BUTTON = "Login.OverseaDeviceAlert.LinkEmailButton"
        }

        object OverseaNewDeviceEmailVerify {
            const val name = "Login.OverseaNewDeviceEmailVerify"
            const val BACK_BUTTON = "Login.OverseaNewDeviceEmailVerify.BackButton"
            const val MESSAGE = "Login.OverseaNewDeviceEmailVerify.Message"
            const val CAPTCHA_INPUT = "Login.OverseaNewDeviceEmailVerify.CaptchaInput"
            const val SWITCH_BUTTON = "Login.OverseaNewDeviceEmailVerify.SwitchButton"
            const val GET_CAPTCHA_BUTTON = "Login.OverseaNewDeviceEmailVerify.GetCaptchaButton"
            const val QUESTION_BUTTON = "Login.OverseaNewDeviceEmailVerify.QuestionButton"
            const val NEXT_BUTTON = "Login.OverseaNewDeviceEmailVerify.NextButton"
            const val EMAIL = "Login.OverseaNewDeviceEmailVerify.Email"

            /**
             * The CAPTCHA and RET_CODE keys here are identical to those in PhoneVerifyActionParam,
             * VerifyPhoneNumberActionParam and BindEmailActionParam ("captcha" and "retcode"). Any
             * of these objects yields the same strings.
             */
            object EmailVerifyActionParam {
                const val CAPTCHA = "captcha"
                const val RET_CODE = "retcode"
            }
        }

        /**
         * Mirrors OverseaNewDeviceEmailVerify member for member, with PHONE in place of EMAIL as
         * the last id, and differs only in the group segment.
         */
        object OverseaNewDevicePhoneVerify {
            const val name = "Login.OverseaNewDevicePhoneVerify"
            const val BACK_BUTTON = "Login.OverseaNewDevicePhoneVerify.BackButton"
            const val MESSAGE = "Login.OverseaNewDevicePhoneVerify.Message"
            const val CAPTCHA_INPUT = "Login.OverseaNewDevicePhoneVerify.CaptchaInput"
            const val SWITCH_BUTTON = "Login.OverseaNewDevicePhoneVerify.SwitchButton"
            const val GET_CAPTCHA_BUTTON = "Login.OverseaNewDevicePhoneVerify.GetCaptchaButton"
            const val QUESTION_BUTTON = "Login.OverseaNewDevicePhoneVerify.QuestionButton"
            const val NEXT_BUTTON = "Login.OverseaNewDevicePhoneVerify.NextButton"
            const val PHONE = "Login.OverseaNewDevicePhoneVerify.Phone"

            object PhoneVerifyActionParam {
                const val CAPTCHA = "captcha"
                const val RET_CODE = "retcode"
            }
        }

        /**
         * Unlike the two new-device verify screens, this one has a CLOSE_BUTTON but no
         * SWITCH_BUTTON or QUESTION_BUTTON.
         */
        object OverseaVerifyPhoneNumber {
            const val name = "Login.OverseaVerifyPhoneNumber"
            const val BACK_BUTTON = "Login.OverseaVerifyPhoneNumber.BackButton"
            const val CLOSE_BUTTON = "Login.OverseaVerifyPhoneNumber.CloseButton"
            const val MESSAGE = "Login.OverseaVerifyPhoneNumber.Message"
            const val CAPTCHA_INPUT = "Login.OverseaVerifyPhoneNumber.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.OverseaVerifyPhoneNumber.GetCaptchaButton"
            const val NEXT_BUTTON = "Login.OverseaVerifyPhoneNumber.NextButton"
            const val PHONE_NUMBER = "Login.OverseaVerifyPhoneNumber.PhoneNumber"

            object VerifyPhoneNumberActionParam {
                const val CAPTCHA = "captcha"
                const val RET_CODE = "retcode"
            }
        }

        object OverseaBindAccount {
            const val name = "Login.OverseaBindAccount"
            const val BACK_BUTTON = "Login.OverseaBindAccount.BackButton"
            const val CLOSE_BUTTON = "Login.OverseaBindAccount.CloseButton"
            const val USER_NAME_INPUT = "Login.OverseaBindAccount.UserNameInput"
            const val PASSWORD_INPUT = "Login.OverseaBindAccount.PasswordInput"
            /**
             * The value segment is "ForgotPasswordButton", while OverseaAccountLogin's
             * FORGET_PASSWORD_BUTTON ends in "ForgetPasswordButton". Matching by segment must use
             * each group's own spelling.
             */
            const val FORGOT_PASSWORD_BUTTON = "Login.OverseaBindAccount.ForgotPasswordButton"
            const val LINK_BUTTON = "Login.OverseaBindAccount.LinkButton"

            object BindAccountActionParam {
                const val ACCOUNT = "account"
                const val PASSWORD = "password"
            }
        }

        object OverseaBindAccountPopup {
            const val name = "Login.OverseaBindAccountPopup"
            const val CLOSE_BUTTON = "Login.OverseaBindAccountPopup.CloseButton"
            const val MESSAGE = "Login.OverseaBindAccountPopup.Message"
            const val BIND_ACCOUNT_BUTTON = "Login.OverseaBindAccountPopup.BindAccountButton"
            const val REGISTER_BUTTON = "Login.OverseaBindAccountPopup.RegisterButton"
        }

        object OverseaBindEmail {
            const val name = "Login.OverseaBindEmail"
            const val BACK_BUTTON = "Login.OverseaBindEmail.BackButton"
            const val CLOSE_BUTTON = "Login.OverseaBindEmail.CloseButton"
            const val MESSAGE = "Login.OverseaBindEmail.Message"
            const val EMAIL_INPUT = "Login.OverseaBindEmail.EmailInput"
            const val CAPTCHA_INPUT = "Login.OverseaBindEmail.CaptchaInput"
            const val GET_CAPTCHA_BUTTON = "Login.OverseaBindEmail.GetCaptchaButton"
            const val BIND_EMAIL_BUTTON = "Login.OverseaBindEmail.BindEmailButton"

            /**
             * Adds an EMAIL key to the CAPTCHA and RET_CODE pair used by the other Oversea action
             * parameter objects. All three are bare lowercase keys.
             */
            object BindEmailActionParam {
                const val EMAIL = "email"
                const val CAPTCHA = "captcha"
                const val RET_CODE = "retcode"
            }
        }
    }

    /**
     * The Kotlin object is named Consent, but its path and every child path here start with
     * "ConsentBanner". A string built from the object name would not match.
     */
    object Consent {
        const val name = "ConsentBanner"

        object Privacy {
            const val name = "ConsentBanner.Privacy"
            const val TITLE = "ConsentBanner.Privacy.Title"
            const val CONTENT = "ConsentBanner.Privacy.Content"
            const val ACCEPT_BUTTON = "ConsentBanner.Privacy.AcceptButton"
            const val REJECT_BUTTON = "ConsentBanner.Privacy.RejectButton"
            const val MANAGE_PREFERENCES_BUTTON = "ConsentBanner.Privacy.ManagePreferencesButton"
            /**
             * The constant ends in HYPER_LINK, but the value's last segment is just "Privacy",
             * giving "ConsentBanner.Privacy.Privacy".
             */
            const val USER_PRIVACY_HYPER_LINK = "ConsentBanner.Privacy.Privacy"
        }

        /**
         * Three cookie categories (Essential, Analytical, Advertising) each get the same four ids,
         * for title, checkbox, detail button and detail content. Only the category word in the
         * segment changes between them.
         */
        object ManagePreferences {
            const val name = "ConsentBanner.ManagePreferences"
            const val TITLE = "ConsentBanner.ManagePreferences.Title"
            const val ESSENTIAL_COOKIES_TITLE = "ConsentBanner.ManagePreferences.EssentialCookiesTitle"
            const val ESSENTIAL_COOKIES_CHECKBOX = "ConsentBanner.ManagePreferences.EssentialCookiesCheckBox"
            const val ESSENTIAL_COOKIES_DETAIL_BUTTON = "ConsentBanner.ManagePreferences.EssentialCookiesDetailButton"
            const val ANALYTICAL_COOKIES_TITLE = "ConsentBanner.ManagePreferences.AnalyticalCookiesTitle"
            const val ANALYTICAL_COOKIES_CHECKBOX = "ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox"
            const val ANALYTICAL_COOKIES_DETAIL_BUTTON = "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailButton"
            const val ADVERTISING_COOKIES_TITLE = "ConsentBanner.ManagePreferences.AdvertisingCookiesTitle"
            const val ADVERTISING_COOKIES_CHECKBOX = "ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox"
            const val ADVERTISING_COOKIES_DETAIL_BUTTON = "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailButton"
            const val REJECT_BUTTON = "ConsentBanner.ManagePreferences.RejectButton"
            const val SAVE_PREFERENCES_BUTTON = "ConsentBanner.ManagePreferences.SavePreferencesButton"
            const val ESSENTIAL_COOKIES_DETAIL_CONTENT = "ConsentBanner.ManagePreferences.EssentialCookiesDetailContent"
            const val ANALYTICAL_COOKIES_DETAIL_CONTENT = "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailContent"
            const val ADVERTISING_COOKIES_DETAIL_CONTENT = "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailContent"

        }
    }

    /**
     * Top-level group whose nested objects' paths start with "Combo.". It holds the two protocol
     * screens.
     */
    object Combo {
        const val name = "Combo"

        /**
         * Each of the four HYPERLINK constants maps to a segment ending in "HyperLink", with a
         * capital L that the constant name does not show.
         */
        object Protocol {
            const val name = "Combo.Protocol"
            const val TITLE = "Combo.Protocol.Title"
            const val NOTICE = "Combo.Protocol.Notice"
            const val USER_AGREEMENT_HYPERLINK = "Combo.Protocol.UserAgreementHyperLink"
            const val USER_PRIVACY_HYPERLINK = "Combo.Protocol.UserPrivacyHyperLink"
            const val THIRD_PRIVACY_HYPERLINK = "Combo.Protocol.ThirdPrivacyHyperLink"
            const val MINORS_HYPERLINK = "Combo.Protocol.MinorsHyperLink"
            const val REFUSE_BUTTON = "Combo.Protocol.RefuseButton"
            const val ACCEPT_BUTTON = "Combo.Protocol.AcceptButton"
        }

        /**
         * Three agreement items (UserAgreement, UserPrivacy, Marketing) each get a hyperlink, an
         * optional tip, an agree checkbox and an agree tip. AGREE_ALL_CHECKBOX and AGREE_ALL_TIP
         * sit beside them, alongside the title, notice and refuse and accept buttons.
         */
        object OverseaProtocol {
            const val name = "Combo.OverseaProtocol"
            const val TITLE = "Combo.OverseaProtocol.Title"
            const val NOTICE = "Combo.OverseaProtocol.Notice"
            const val USER_AGREEMENT_HYPERLINK = "Combo.OverseaProtocol.UserAgreementHyperLink"
            const val USER_AGREEMENT_OPTIONAL_TIP = "Combo.OverseaProtocol.UserAgreementOptionalTip"
            const val AGREE_USER_AGREEMENT_CHECKBOX = "Combo.OverseaProtocol.AgreeUserAgreementCheckBox"
            const val AGREE_USER_AGREEMENT_TIP = "Combo.OverseaProtocol.AgreeUserAgreementTip"
            const val USER_PRIVACY_HYPERLINK = "Combo.OverseaProtocol.UserPrivacyHyperLink"
            const val USER_PRIVACY_OPTIONAL_TIP = "Combo.OverseaProtocol.UserPrivacyOptionalTip"
            const val AGREE_USER_PRIVACY_CHECKBOX = "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox"
            const val AGREE_USER_PRIVACY_TIP = "Combo.OverseaProtocol.AgreeUserPrivacyTip"
            const val MARKETING_HYPERLINK = "Combo.OverseaProtocol.MarketingHyperLink"
            const val MARKETING_OPTIONAL_TIP = "Combo.OverseaProtocol.MarketingOptionalTip"
            const val AGREE_MARKETING_CHECKBOX = "Combo.OverseaProtocol.AgreeMarketingCheckBox"
            const val AGREE_MARKETING_TIP = "Combo.OverseaProtocol.AgreeMarketingTip"
            const val AGREE_ALL_CHECKBOX = "Combo.OverseaProtocol.AgreeAllCheckBox"
            const val AGREE_ALL_TIP = "Combo.OverseaProtocol.AgreeAllTip"
            const val REFUSE_BUTTON = "Combo.OverseaProtocol.RefuseButton"
            const val ACCEPT_BUTTON = "Combo.OverseaProtocol.AcceptButton"
        }
    }

}

/*
 * Declares the voice module contract. Besides the no-argument hooks quitGame, pause and resume,
 * work is requested by action strings from InvokeName, with arguments keyed by names from
 * VoiceFunctionParams. An invoke payload therefore pairs one action, such as "enter_room", with
 * the keys that action reads, such as "room_id". Both holders are string tables with a private
 * constructor and a single INSTANCE.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

/**
 * vox 语音模块
 */
public interface IVoxModuleInternal extends IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * quitGame, pause and resume take no arguments and return nothing, so an implementation
     * reports no outcome to the caller through them.
     */
    void quitGame();

    void pause();

    void resume();

    final class VoiceFunctionParams {
        @NotNull
        public static final String UID = "uid";

        @NotNull
        public static final String TEAM_ID = "teamId";

        /**
         * This key is camel case ("teamModel"), like "uid" and "teamId", while most other keys are
         * snake case. Payload keys have to match these strings exactly, character for character.
         */
        @NotNull
        public static final String TEAM_MODEL = "teamModel";
        @NotNull
        public static final String ROOM_ID = "room_id";

        @NotNull
        //音频质量等级
        public static final String ROOM_QUALITY_LEVEL = "room_quality_level";

        @NotNull
        public static final String STREAM_LEVEL = "stream_level";

        @NotNull
        public static final String STREAM_LEVEL_LIST = "stream_level_list";

        @NotNull
        public static final String RECV_RANGE = "recv_range";

        /**
         * The position keys are the single letters "x", "y" and "z", one per coordinate.
         */
        @NotNull
        public static final String POS_X = "x";

        @NotNull
        public static final String POS_Y = "y";

        @NotNull
        public static final String POS_Z = "z";

        @NotNull
        public static final String LOG_PATH = "log_path";

        @NotNull
        public static final String LOG_LEVEL = "log_level";

        @NotNull
        public static final String AUTH_KEY = "auth_key";

        @NotNull
        public static final String AUTH_KEY_VER = "auth_key_ver";

        @NotNull
        public static final VoiceFunctionParams INSTANCE = new VoiceFunctionParams();

        private VoiceFunctionParams() {
        }
    }

    final class InvokeName {

        /**
         * The field names carry a VOX_ prefix but the strings do not; VOX_INIT, for example, is
         * just "init". Renaming a field leaves the sent value unchanged, while editing a string
         * changes what is sent.
         */
        @NotNull
        public static final String VOX_INIT = "init";
        @NotNull
        public static final String VOX_UNINIT = "uninit";
        @NotNull
        public static final String VOX_ENTER_ROOM = "enter_room";
        @NotNull
        public static final String VOX_EXIT_ROOM = "exit_room";
        @NotNull
        public static final String VOX_ENABLE_MIC = "enable_mic";
        @NotNull
        public static final String VOX_ENABLE_SPEAKER = "enable_speaker";
        /**
         * Mic and speaker each have an enable action and a matching get-status action, so their
         * current state can be read back.
         */
        @NotNull
        public static final String VOX_GET_MIC_STATUS = "get_mic_status";
        @NotNull
        public static final String VOX_GET_SPEAKER_STATUS = "get_speaker_status";
        @NotNull
        public static final String VOX_SET_TEAM_ID = "set_team_id";
        @NotNull
        public static final String VOX_SET_TEAM_MODE = "set_team_mode";
        @NotNull
        public static final String VOX_SET_ROOM_AUDIO_QUALITY = "set_room_audio_quality";

        // 開啟範囲語音
        @NotNull
        public static final String VOX_ENABLE_RANGE_RECV = "enable_range_recv";

        // 設置自身接收範圍
        @NotNull
        public static final String VOX_SET_SELF_RECV_RANGE = "set_self_recv_range";

        // 更新自身位置
        @NotNull
        public static final String VOX_UPDATE_SELF_POSITION = "update_self_position";

        /**
         * Volume actions come as get/set pairs for speaker and mic, while get_mic_count has only a
         * getter.
         */
        @NotNull
        public static final String VOX_GET_SPEAKER_VOLUME = "get_speaker_volume";

        @NotNull
        public static final String VOX_SET_SPEAKER_VOLUME = "set_speaker_volume";

        @NotNull
        public static final String VOX_GET_MIC_VOLUME = "get_mic_volume";

        @NotNull
        public static final String VOX_SET_MIC_VOLUME = "set_mic_volume";

        @NotNull
        public static final String VOX_GET_MIC_COUNT = "get_mic_count";

        // 暫停/恢復 語音流
        @NotNull
        public static final String VOX_PAUSE_AUDIO_STREAM = "pause_audio_stream";

        @NotNull
        public static final String VOX_RESUME_AUDIO_STREAM = "resume_audio_stream";

        // 獲取接收語音流等級
        @NotNull
        public static final String VOX_GET_RECV_AUDIO_STREAM_LEVEL = "get_recv_audio_stream_level";

        // 獲取發送語音流等級
        @NotNull
        public static final String VOX_GET_SEND_AUDIO_STREAM_LEVEL = "get_send_audio_stream_level";

        // 清除範圍語音設置
        @NotNull
        public static final String CLEAR_RANGE_AUDIO_SETTINGS = "clear_range_audio_settings";

        // 屏蔽用戶語音
        @NotNull
        public static final String VOX_ADD_USER_TO_BLOCK_LIST = "add_user_to_block_list";

        // 取消屏蔽用戶語音
        @NotNull
        public static final String VOX_REMOVE_USER_FROM_BLOCK_LIST = "remove_user_from_block_list";
        @NotNull
        public static final String VOX_ENABLE_BLUETOOTH_MIC = "enable_bluetooth_mic";

        /**
         * INSTANCE is the only object of this constant holder, because the private constructor
         * below blocks any other.
         */
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        private InvokeName() {
        }
    }
}

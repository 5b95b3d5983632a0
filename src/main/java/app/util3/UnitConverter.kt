package app.util3

object UnitConverter {
    /**
     * Binary units: 1 MB is 1,048,576 bytes.
     */
    const val KB: Long = 1024
    const val MB: Long = KB * KB
    const val GB: Long = KB * KB * KB
    const val MS_PER_SECOND: Long = 1000
    const val MS_PER_MINUTE = MS_PER_SECOND * 60
    const val MS_PER_HOUR = MS_PER_MINUTE * 60
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    const val MS_PER_DAY = MS_PER_HOUR * 24

    /**
     * bytes 转换为 GB
     */
    fun bytesToGb(bytes: Long): Long {
        // Integer division truncates, so 1.5 GB of bytes gives 1.
        return bytes / GB
    }

    /**
     * bytes 转换为 KB
     */
    fun bytesToKb(bytes: Long): Long {
        return bytes / KB
    }

    /**
     * bytes 转换为 MB
     */
    fun bytesToMb(bytes: Long): Long {
        return bytes / MB
    }

    /**
     * days 转换为 ms
     */
    fun daysToMillis(day: Int): Long {
        // Int times Long is computed as Long, so 30 days gives 2,592,000,000 without Int overflow.
        return day * MS_PER_DAY
    }

    /**
     * days 转换为 秒
     */
    fun daysToSeconds(day: Int): Long {
        return daysToMillis(day) / MS_PER_SECOND
    }

    /**
     * kb 转换为 bytes
     */
    fun kbToBytes(kb: Int): Long {
        return kb * KB
    }

    /**
     * kb 转换为 mb
     */
    fun kbToMb(kb: Long): Long {
        return kb / KB
    }

    /**
     * mb 转换为 bytes
     */
    fun mbToBytes(mb: Int): Long {
        return mb * MB
    }

    /**
     * s 转换为 ms
     */
    fun secondsToMillis(second: Int): Long {
        return second * MS_PER_SECOND
    }
}

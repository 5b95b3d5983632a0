/*
 * Assembles the upload settings for collected data into an immutable entity and serializes it to
 * JSON. A Builder holds mutable defaults, and each setter replaces one value and returns the same
 * Builder for chaining. build() copies the current values into a new TelemetryConfigEntity wrapped
 * in a TelemetryConfig. fromConfig goes the other way, seeding a fresh Builder from an existing
 * config so a variant can be made without touching the original.
 */
package app.attribution

import aerial.GsonUtils2
import app.util3.BaseUtils
import com.google.gson.annotations.SerializedName

/**
 * Config of data upstream strategies
 */
class TelemetryConfig private constructor(private val entity: TelemetryConfigEntity) {

    fun toJson(): String {
        return GsonUtils2.toJson(entity)
    }

    /**
     * Any value not set keeps its default here. For example, expirationSeconds is 7 * 24 * 60 * 60
     * = 604800 seconds, which is seven days, and area starts as BaseUtils.REGION.
     */
    data class Builder(
        private var area: String = BaseUtils.REGION,
        private var memoryCacheSize: Int = 30,
        private var diskCacheSize: Int = 2000,
        private var intervalSeconds: Int = 6,
        private var aggregationSize: Int = 10,
        private var expirationSeconds: Int = 7 * 24 * 60 * 60,
        private var maxCustomDataSize: Int = 10240,
        private var dataDiscardPolicy: Int = 0,
        private var dataDiscardPercentage: Int = 10,
        private var launchTraceId: String = ""
    ) {

        /**
         * Setters store values exactly as given with no range check, so zero or negative sizes and
         * intervals reach the built config unchanged.
         */
        fun setArea(area: String): Builder {
            this.area = area
            return this
        }


        fun setMemoryCacheSize(size: Int): Builder {
            this.memoryCacheSize = size
            return this
        }


        fun setDiskCacheSize(size: Int): Builder {
            this.diskCacheSize = size
            return this
        }


        fun setIntervalSeconds(intervalSeconds: Int): Builder {
            this.intervalSeconds = intervalSeconds
            return this
        }


        fun setAggregationSize(size: Int): Builder {
            this.aggregationSize = size
            return this
        }


        fun setExpirationSeconds(expirationSeconds: Int): Builder {
            this.expirationSeconds = expirationSeconds
            return this
        }


        fun setMaxCustomDataSize(size: Int): Builder {
            this.maxCustomDataSize = size
            return this
        }


        fun setDataDiscardPolicy(policy: Int): Builder {
            this.dataDiscardPolicy = policy
            return this
        }


        fun setDataDiscardPercentage(percentage: Int): Builder {
            this.dataDiscardPercentage = percentage
            return this
        }


        fun setLaunchTraceId(id: String): Builder {
            this.launchTraceId = id
            return this
        }

        /**
         * Each call creates a new entity from the Builder's current values. Because the entity's
         * fields are vals, later setter calls on this Builder do not alter configs already built.
         */
        fun build(): TelemetryConfig {
            return TelemetryConfig(
                TelemetryConfigEntity(
                    area = area,
                    memoryCacheSize = memoryCacheSize,
                    diskCacheSize = diskCacheSize,
                    intervalSeconds = intervalSeconds,
                    aggregationSize = aggregationSize,
                    expirationSeconds = expirationSeconds,
                    maxCustomDataSize = maxCustomDataSize,
                    dataDiscardPolicy = dataDiscardPolicy,
                    dataDiscardPercentage = dataDiscardPercentage,
                    launchTraceId = launchTraceId
                )
            )
        }

        /**
         * Ignores this Builder's own values and returns a new Builder holding every field of the
         * given config. It can read the private config.entity because Builder is nested in
         * TelemetryConfig. Setting values on the result leaves config untouched.
         */
        fun fromConfig(config: TelemetryConfig): Builder {
            return Builder()
                .setArea(config.entity.area)
                .setMemoryCacheSize(config.entity.memoryCacheSize)
                .setDiskCacheSize(config.entity.diskCacheSize)
                .setIntervalSeconds(config.entity.intervalSeconds)
                .setAggregationSize(config.entity.aggregationSize)
                .setExpirationSeconds(config.entity.expirationSeconds)
                .setMaxCustomDataSize(config.entity.maxCustomDataSize)
                .setDataDiscardPolicy(config.entity.dataDiscardPolicy)
                .setDataDiscardPercentage(config.entity.dataDiscardPercentage)
                .setLaunchTraceId(config.entity.launchTraceId)
        }
    }

    /**
     * Immutable snapshot that is the only state a TelemetryConfig holds and the object passed to
     * the JSON serializer.
     */
    data class TelemetryConfigEntity(
        @SerializedName("area")
        val area: String,
        @SerializedName("report_memory_cache_size")
        val memoryCacheSize: Int,
        @SerializedName("report_disk_cache_size")
        val diskCacheSize: Int,
        @SerializedName("report_interval_seconds")
        val intervalSeconds: Int,
        @SerializedName("report_aggregation_size")
        val aggregationSize: Int,
        @SerializedName("report_expiration_seconds")
        val expirationSeconds: Int,
        @SerializedName("report_max_custom_data_size")
        val maxCustomDataSize: Int,
        @SerializedName("report_data_discard_policy")
        val dataDiscardPolicy: Int,
        @SerializedName("report_data_discard_percentage")
        val dataDiscardPercentage: Int,
        @SerializedName("launch_trace_id")
        val launchTraceId: String,
    )
}

/*
 * Options type for the client base class; its builder returns a new, empty instance.
 */
package upload2

import caldelio.upload.BaseBuilder

class UploadOptions : BaseBuilder<UploadClient>() {
    class Builder : BaseBuilder.Builder<UploadOptions> {
        override fun build(): UploadOptions {
            return UploadOptions()
        }
    }
}

/*
 * Reassembles a file sent as numbered Base64 text pieces. Each piece goes into a per-name slot
 * list, and once every slot is filled the slots are joined in part order, decoded, and passed to
 * GameLocalFileUtils.saveImageAsync. The callback gets onFileStart when a fresh slot list is
 * created, then onFileReady after decoding, then onFileSaved when the save reports back. Pending
 * pieces live in chunksByFile and are shared by every call on the instance that getInstance
 * returns.
 */
package app.transfer

import android.content.Context
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.util.GameLocalFileUtils
import com.landaren.platform.utilities.fromBase64
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ChunkAssembler {
    interface ChunkCallback {
        fun onFileStart(fileName: String)
        fun onFileReady(result: Boolean, fileName: String, fileSize: Long)
        fun onFileSaved(result: Boolean, fileName: String, fileSize: Long)
    }

    /**
     * Maps each file name to a list of total slots, where an empty string marks a part not yet
     * received. An entry is dropped only after a successful save or when a piece arrives with a
     * different total.
     */
    private val chunksByFile = mutableMapOf<String, MutableList<String>>()

    fun addChunk(
        context: Context,
        fileName: String,
        data: String,
        part: Int,
        total: Int,
        callback: ChunkCallback,
    ) {
        // When m__m is set and reports a redirect, the whole call goes to invocationDispatch and
        // nothing below runs.
        if (m__m?.isRedirect("4dc0f144", 0) == true) {
            m__m!!.invocationDispatch("4dc0f144", 0, this, context, fileName, data, part, total, callback)
            return
        }

        // Basic safety: ignore invalid part
        if (total < 1 || part < 1 || part > total) return

        // Heuristic: start over if total changed
        val chunks = chunksByFile[fileName]
        // A piece whose total differs from the stored slot count discards every stored part. For
        // example, parts 1 and 2 of 3 followed by a piece with total 4 leaves one filled slot out
        // of four.
        if (chunks == null || chunks.size != total) {
            chunksByFile.remove(fileName)
        }

        if (!chunksByFile.containsKey(fileName)) {
            chunksByFile[fileName] = MutableList(total) { "" }
            callback.onFileStart(fileName)
        }

        chunksByFile[fileName]?.set(part - 1, data)

        // Check if all chunks are filled
        val allFilled = chunksByFile[fileName]?.all { it.isNotEmpty() } ?: true
        if (!allFilled) return

        // Slots are joined by index, not by arrival order, so parts arriving as 3, 1, 2 still give
        // part1+part2+part3.
        val base64String = buildString {
            chunksByFile[fileName]?.forEach { append(it) }
        }
        val imageBytes = base64String.fromBase64()
        
        // 通知文件就绪，包含文件大小信息
        callback.onFileReady(true, fileName, imageBytes.size.toLong())

        SoraLog.verbose("saveDatas:$base64String")
        GameLocalFileUtils.saveImageAsync(context, fileName, imageBytes) { ok, size ->
            if (m__m?.isRedirect("-788675d4", 0) == true) {
                m__m!!.invocationDispatch("-788675d4", 0, this, ok, size)
                return@saveImageAsync
            }
            SoraLog.verbose("保存图片结果：$ok")
            // After a failed save the filled slots stay in the map, so any further piece for this
            // name with the same total reassembles and saves again at once.
            if (ok) chunksByFile.remove(fileName)
            callback.onFileSaved(ok, fileName, size)
        }
    }

    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null

        private val instance: ChunkAssembler = InstanceHolder.instance

        fun getInstance(): ChunkAssembler {
            if (m__m?.isRedirect("7457178c", 0) == true) {
                return m__m!!.invocationDispatch(
                    "7457178c",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as ChunkAssembler
            } else {
                return instance
            }
        }
    }

    object InstanceHolder {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null

        val instance: ChunkAssembler = ChunkAssembler()
            get() {
                if (m__m?.isRedirect("-7dbbb23c", 0) == true) {
                    return m__m!!.invocationDispatch(
                        "-7dbbb23c",
                        0,
                        this,
                        *EmptyArgs.EMPTY
                    ) as ChunkAssembler
                } else {
                    return field
                }
            }
    }
}

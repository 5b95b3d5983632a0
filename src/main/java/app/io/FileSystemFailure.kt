/*
 * Same shape as FileSystemError: a concrete FileSystemException forwarding all three arguments
 * unchanged.
 */
package app.io

import kotlin.io.FileSystemException
import java.io.File

public class FileSystemFailure(file: File, other: File? = null, reason: String? = null):
    FileSystemException(file, other, reason)

package app.io

import app.io.j_2
import java.io.File

/**
 * Passes the file, optional second file and reason to j_2 unchanged.
 */
public class FileSystemError(file: File, other: File? = null, reason: String? = null):
    j_2(file, other, reason)

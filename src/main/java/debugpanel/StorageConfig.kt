/*
 * Mutable storage settings; each collection defaults to a new empty one.
 */
package debugpanel

class StorageConfig(
    val daos: ArrayList<DaoBinding> = arrayListOf(),
    val cleanupNames: HashSet<String> = HashSet(),
    val limits: HashMap<String, Long> = hashMapOf()
)

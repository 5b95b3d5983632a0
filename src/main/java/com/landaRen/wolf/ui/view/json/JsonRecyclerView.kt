/*
 * Shows a JSON string as a vertical list with one small TextView row per text line. bindJson
 * rebuilds the shared lines list and tells the adapter to redraw; the adapter only reads that list
 * by position.
 */
package com.landaren.wolf.ui.view.json

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * 以缩进的行显示一段 JSON。
 */
class JsonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val lines = ArrayList<String>()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context).apply { textSize = 12f }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder.itemView as TextView).text = lines[position]
            }

            override fun getItemCount(): Int = lines.size
        }
    }

    fun bindJson(json: String?) {
        lines.clear()
        val text = json ?: "null"
        val pretty = try {
            // Objects and arrays are re-printed with a two-space indent; a top-level scalar such
            // as 42 falls to else and shows as the raw input.
            when (val value = JSONTokener(text).nextValue()) {
                is JSONObject -> value.toString(2)
                is JSONArray -> value.toString(2)
                else -> text
            }
        } catch (e: Exception) {
            // Input that does not parse is shown unchanged, still split into rows on its line
            // breaks.
            text
        }
        lines.addAll(pretty.split("\n"))
        adapter?.notifyDataSetChanged()
    }
}

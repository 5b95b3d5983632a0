/*
 * Abstract generic base typed by a data type and a RecyclerView.ViewHolder subtype.
 */
package adapter2

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolderAdapter<DATA, VH : RecyclerView.ViewHolder>(data: DATA?) {


}

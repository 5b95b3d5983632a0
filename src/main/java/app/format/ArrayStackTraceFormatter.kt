/*
 * Renders a stack trace array as tree-like text with one frame per line, adding a header line only
 * when there are two or more frames.
 */
package app.format

class ArrayStackTraceFormatter : StackTraceFormatter<Array<StackTraceElement>> {
    override fun format(data: Array<StackTraceElement>): String {
        val builder = StringBuilder(128)
        if (data.isEmpty()) {
            return ""
        } else if (data.size == 1) {
            builder.append("\t─ ").append(data[0])
        } else {
            // For three frames the result is the header, then ├ frame0 and ├ frame1 each ending in
            // a newline, then └ frame2 with no trailing newline.
            data.forEachIndexed { index, element ->
                if (index == 0) {
                    builder.append("stackTrace:  \n")
                }
                if (index != data.size - 1) {
                    builder.append("\t├ ").append(element.toString()).append("\n")
                } else {
                    builder.append("\t└ ").append(element.toString())
                }
            }
        }
        return builder.toString()
    }
}

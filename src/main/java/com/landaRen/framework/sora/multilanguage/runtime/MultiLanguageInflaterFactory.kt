/*
 * Wraps another LayoutInflater.Factory2 so that TextView and EditText views get their text from
 * the multi-language runtime, and EditText views also get their hint from it. The wrapped factory
 * builds each view first. The wrapper then reads resource-id attributes in a custom namespace and
 * resolves each id to a string through the Context. That resolved string is the key passed to
 * lookupString.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

class MultiLanguageInflaterFactory(
    private val factory: LayoutInflater.Factory2,
    private val multiLanguageRuntime: MultiLanguageRuntime,
) : LayoutInflater.Factory2 {

    private companion object {
        const val NAMESPACE_URI = "http://schemas.android.com/apk/multi.language"
        const val TEXT_ATTR_NAME = "multiText"
        const val HINT_ATTR_NAME = "multiHint"
    }

    /**
     * Returns early when the attribute is absent, because getAttributeResourceValue then gives the
     * default 0.
     */
    private fun EditText.applyHint(context: Context, attrs: AttributeSet) {
        val resourceId =
            attrs.getAttributeResourceValue(NAMESPACE_URI, HINT_ATTR_NAME, 0).takeIf { it != 0 }
                ?: return
        hint = multiLanguageRuntime.lookupString(context.getString(resourceId))
    }

    private fun TextView.applyText(context: Context, attrs: AttributeSet) {
        val resourceId =
            attrs.getAttributeResourceValue(NAMESPACE_URI, TEXT_ATTR_NAME, 0).takeIf { it != 0 }
                ?: return
        text = multiLanguageRuntime.lookupString(context.getString(resourceId))
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        return onCreateView(null, name, context, attrs)
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        val view = factory.onCreateView(parent, name, context, attrs)
        // EditText is a subclass of TextView, so its branch must come first; otherwise an EditText
        // would match TextView and its hint would be skipped. A null view from the wrapped factory
        // matches neither branch and is returned as is.
        when (view) {
            is EditText -> {
                view.applyText(context, attrs)
                view.applyHint(context, attrs)
            }

            is TextView -> {
                view.applyText(context, attrs)
            }
        }
        return view
    }
}

/*
 * Stand-in for the barcode scanner, whose camera can't be had here: the screen takes the code as
 * typed text and hands it to the callback, as the scanner does with a code it reads.
 */
package com.elberex.core.screens.barcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

class BarCodeArguments(val callback: (String) -> Unit) : ScreenArguments

class BarCodeScannerScreen : AndroidScreen() {

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val code = EditText(context).apply {
            id = R.id.barcode_input
            hint = context.getString(R.string.common_barcode_hint)
        }
        val scan = Button(context).apply {
            id = R.id.barcode_scan
            text = context.getString(R.string.common_barcode_scan_button)
            setOnClickListener {
                (arguments as BarCodeArguments).callback(code.text.toString())
                router.back()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(code)
            addView(scan)
        }
    }
}

package com.nornenix.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * RD device types of the Aadhaar Pay spinner.
 */
class ServiceTypeAdapter(context: Context, layout: Int, textViewId: Int, items: ArrayList<String>) :
    ArrayAdapter<String>(context, layout, textViewId, items)

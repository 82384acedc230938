package com.nornenix.adapter

import android.content.Context
import android.widget.ArrayAdapter
import com.nornenix.R
import com.nornenix.data.AgentBank

/**
 * Bank suggestions of an AutoCompleteTextView. ArrayAdapter filters on AgentBank.toString() (the bank
 * name), and getItem reads the filtered list.
 */
class BankSuggestionAdapter(context: Context, layout: Int, banks: ArrayList<AgentBank>) :
    ArrayAdapter<AgentBank>(context, layout, R.id.desc, banks)

/*
 * Turns a JSON array of categories into adapter items, with a header for each named category
 * followed by one item per program, then merges them into the view model's memoryItems and posts
 * the batch through mutableAnalysis.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MemoryJsonAnalyzer(private val categories: JSONArray,
                         private val items: MutableList<AdapterItem>,
                         private val viewModel: MemoryViewModel,
                         private val append: Boolean,
                         private val hasMore: Boolean,
                         private val json: JSONObject,
                         private val isRefresh: Boolean) {

    fun analyze() {
        val size = categories.length()
        for (i in 0 until size) {
            try {
                val category = categories.getJSONObject(i)
                val categoryName = category.getString("category")
                if (!TextUtils.isEmpty(categoryName)) {
                    val categoryItem = AdapterItem(455).apply {
                        put("category", categoryName)
                    }
                    items.add(categoryItem)
                }
                // If programList or a program fails to parse, the rest of this category is
                // skipped, but the header and any programs already added stay in items.
                val programsJsonArray = category.getJSONArray("programList")
                val programSize = programsJsonArray.length()
                for (j in 0 until programSize) {
                    val programItem = AdapterItem(251)
                    val programObj = programsJsonArray.getJSONObject(j)
                    val program = Program(programObj)
                    if (program.programSubTitle == null) {
                        program.programSubTitle = ""
                    }
                    programItem.put("program", program)
                    items.add(programItem)
                }
            } catch (e: JSONException) {
                // A category that fails to parse is skipped.
            }
        }
        // This also counts items the list held on entry, so the message is added only when nothing
        // was present or parsed.
        if (items.isEmpty()) {
            val item = AdapterItem(297)
            item.put("message",
                    viewModel.searchUseCase.resources.getString(R.string.empty_common))
            items.add(item)
        }
        var newItems = items
        // With append false the batch is placed after the current memoryItems; with append true
        // memoryItems is replaced by this batch alone.
        if (!append) {
            val existItems = viewModel.memoryItems.toMutableList()
            existItems.addAll(items)
            newItems = existItems
        }
        viewModel.memoryItems = newItems
        // The posted data carries only this batch, not the merged list, and postValue lets analyze
        // run off the main thread.
        viewModel.mutableAnalysis.postValue(MemoryViewModel.AnalyzeJsonData(append,
                hasMore,
                json,
                isRefresh,
                items))
    }
}

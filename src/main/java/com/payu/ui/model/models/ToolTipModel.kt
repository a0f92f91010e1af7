/*
 * Holds a tooltip's title and description with an optional integer image id.
 */
package com.payu.ui.model.models

data class ToolTipModel(var title: String, var description: String, var imageId: Int?)

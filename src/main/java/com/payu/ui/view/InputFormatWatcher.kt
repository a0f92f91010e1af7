/*
 * A TextWatcher that reformats an EditText as the user types and reports the result through a
 * callback. For the expiry field it keeps a month/year form: it inserts or restores the slash
 * after a valid two-digit month and clears input that cannot start a valid month. For other fields
 * it strips whitespace, regroups the characters with the separator, and then restores the cursor.
 * In the add-card field, digits starting with 34 or 37 get a 4-6-5 grouping. Each rewrite removes
 * the watcher before setText and adds it back afterwards, so the watcher's own edit does not start
 * another pass.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.IdRes
import com.payu.ui.model.utils.Utils
import com.payu.ui.view.fragments.TextChangeCallback

class InputFormatWatcher(
    private val editText: EditText?,
    private val groupSize: Int,
    private val separator: Char,
    private val callback: TextChangeCallback?
) : TextWatcher {

    /**
     * Matches digit strings beginning with 34 or 37.
     */
    private val amexPattern = "^3[47][\\d]+"
    var isAmexFormat = false
    /**
     * Length of the text this watcher last wrote; comparing the new length against it tells
     * whether characters were added or removed when the cursor is moved.
     */
    var lastLength = 0
    var lengthBeforeChange = 0

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Kept so afterTextChanged can tell a deletion from an insertion in the expiry field.
        lengthBeforeChange = p0?.length ?: 0
    }

    override fun afterTextChanged(editable: Editable) {

        if (editText?.id == IdRes.etExpiry) {

            editText.removeTextChangedListener(this)
            // Handles text that shrank and has no slash left. For example, deleting the slash from
            // "12/34" leaves "1234", which is rebuilt as "12/34" because "12" is a valid month;
            // with an invalid month the field is cleared instead.
            if (lengthBeforeChange > 0 && lengthBeforeChange > editable.length) {
                // Text was deleted: restore the "/" after a valid month if it is missing
                if (-1 == editable.indexOf("/", 0, true)) {
                    if (editable.length > 2) {
                        val month = editable.subSequence(0, 2)
                        if (isValidMonth(month.toString())) {
                            var index = 0
                            val s = StringBuilder()
                            editable.toString().forEach {
                                if (index == 2) {
                                    s.append("/")
                                }
                                s.append(it)
                                ++index
                            }
                            editText.setText(s.toString())
                            editText.setSelection(s.length)
                        } else {
                            editText.text.clear()
                        }
                    }
                }
            } else if (editable.length == 5) {
                // Check that the first two chars form a valid month
                val month = editable.subSequence(0, 2)
                // For example, "13/25" has the invalid month "13", so the first two characters are
                // dropped, leaving "/25".
                if (!isValidMonth(month.toString())) {
                    // Otherwise drop the month part
                    editable.replace(0, month.length, "")
                }
            } else if (editable.length == 3) {
                // Insert "/" after the first two chars if they form a valid month
                val month = editable.subSequence(0, 2)
                // For example, typing the third digit of "123" gives "12/3" with the cursor at the
                // end, while "133" is cleared because "13" is not a month.
                if (isValidMonth(month.toString())) {
                    var index = 0
                    val s = StringBuilder()
                    editable.toString().forEach {
                        if (index == 2) {
                            s.append("/")
                        }
                        s.append(it)
                        ++index
                    }
                    editText.setText(s.toString())
                    editText.setSelection(s.length)
                } else {
                    // first two chars are not valid month, clear the value
                    editText.text.clear()
                }

            } else if (editable.length < 3 && !isValidMonth(editable.toString())) {
                // the text typed so far cannot start a valid month, clear the field
                editText.text.clear()
            }
            // Reports the field text after all edits; short input such as "2" or "13" has already
            // been cleared by the last branch.
            callback?.onFieldTextChanged(editText?.id, editText?.text.toString())
            editText.addTextChangedListener(this)
        } else {
            if (editable.isNotEmpty()) {
                // A NUL separator turns formatting off, and the raw text is reported as typed.
                if (separator != '\u0000') {
                    var spaceWithoutString = editable.toString().replace("\\s".toRegex(), "")
                    if (editText?.id == IdRes.et_add_card)
                        // Detection runs only for the add-card field; since editText never
                        // changes, isAmexFormat stays false for every other field.
                        isAmexFormat = amexPattern.toRegex().matches(spaceWithoutString)

                    // Only whitespace is stripped, so with a whitespace separator this holds for
                    // any non-empty text. A non-whitespace separator that is already present leads
                    // to the else branch, which sets the field to empty.
                    if (!TextUtils.isEmpty(spaceWithoutString) && !spaceWithoutString.contains(
                            separator.toString(),
                            true
                        )
                    ) { // Text has no separators yet: insert them
                        var cardNumberWithSpaces = StringBuilder()
                        for (i in spaceWithoutString.indices) {
                            cardNumberWithSpaces.append(spaceWithoutString[i])
                            if (isAmexFormat) {
                                // Amex numbers are grouped 4-6-5
                                val j = i + 1
                                // Separators go after the 4th and 10th characters, so
                                // "341234567890123" becomes "3412 345678 90123".
                                if ((j == 4 || j == 10) && j != spaceWithoutString.length) {
                                    cardNumberWithSpaces.append(separator)
                                }
                            } else {
                                val j = i + 1
                                // A separator follows every groupSize - 1 characters except at the
                                // very end; with groupSize 5 and a space separator, "12345678"
                                // becomes "1234 5678".
                                if (((j) % (groupSize - 1)) == 0 && j != spaceWithoutString.length) {
                                    cardNumberWithSpaces.append(separator)
                                }
                            }
                        }
                        spaceWithoutString = cardNumberWithSpaces.toString()
                    } else {
                        spaceWithoutString = ""
                    }
                    var cursorPosition = editText?.selectionStart
                    editText?.removeTextChangedListener(this)
                    editText?.setText(spaceWithoutString)
                    val textLength = spaceWithoutString?.length
                    // The cursor is adjusted only when it is not already at the end of the new
                    // text; otherwise it is placed at the end.
                    if (cursorPosition != textLength && textLength!! > 0) {
                        if (isAmexFormat) {
                            // Positions 5 and 12 sit just past the two separators of the 4-6-5
                            // layout; the cursor moves one step forward or back depending on
                            // whether the text grew or shrank since lastLength.
                            if (cursorPosition != null && cursorPosition == 5
                                || cursorPosition == 12
                            ) {
                                cursorPosition = if (textLength > lastLength) {
                                    cursorPosition + 1
                                } else if (textLength < lastLength) {
                                    cursorPosition - 1
                                } else {
                                    cursorPosition
                                }
                            } else if (cursorPosition != null && cursorPosition == 15) {
                                cursorPosition = textLength
                            }
                        } else {
                            // For example, with groupSize 5, typing a fifth digit into "1234"
                            // gives "1234 5", with length 6 against lastLength 4 and cursor 5, so
                            // the cursor moves to 6, past the new separator.
                            if (cursorPosition!! > 0 && cursorPosition % groupSize == 0) {
                                cursorPosition = if (textLength > lastLength) {
                                    cursorPosition + 1
                                } else if (textLength < lastLength) {
                                    cursorPosition - 1
                                } else {
                                    cursorPosition
                                }
                            }
                        }
                        editText?.setSelection(cursorPosition!!)
                    } else {
                        editText?.setSelection(editText?.text?.length!!)
                    }
                    editText?.addTextChangedListener(this)
                    // Recorded after formatting so the next pass compares against the text this
                    // watcher wrote.
                    lastLength = textLength ?: 0
                    callback?.onFieldTextChanged(editText?.id, spaceWithoutString)
                }
                else{
                    callback?.onFieldTextChanged(editText?.id, editable.toString())
                }
            } else {
                // Empty text resets lastLength so the next input counts as growth.
                lastLength = 0
                callback?.onFieldTextChanged(editText?.id, editable.toString())
            }
        }
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    companion object {
        /**
         * Accepts one digit below 2 or two digits below 13, provided Utils.isValidNumberFormat
         * also accepts the string; "1" and "12" pass, while "2", "13" and the empty string fail.
         */
        private fun isValidMonth(month: String): Boolean {
            return if (Utils.isValidNumberFormat(month) && month.length == 1) {
                month.toInt() < 2
            } else if (Utils.isValidNumberFormat(month) && month.length == 2) {
                month.toInt() < 13
            } else
                false
        }
    }
}

/*
 * Supplies the fragment's arguments Bundle, throwing IllegalStateException with the fragment's
 * description when none are set.
 */
package com.pellania.audiospeedchanger.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

class RequireArguments(private val fragment: Fragment) : () -> Bundle {
    override fun invoke() = fragment.arguments ?: throw IllegalStateException(
        "Fragment $fragment has null arguments"
    )
}

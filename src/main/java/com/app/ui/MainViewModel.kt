/*
 * A view model that holds the MainRepository passed in at construction and adds no members.
 */
package com.app.ui

import androidx.lifecycle.ViewModel
import app.data.MainRepository

class MainViewModel(private val repository: MainRepository) : ViewModel()

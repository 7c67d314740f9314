package com.feature.viewmodel

import androidx.lifecycle.ViewModel

/** The view model of SelectCityActivity; the screen keeps its state itself. */
class SelectCityViewModel : ViewModel()

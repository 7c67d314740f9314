package com.app.viewmodel

import androidx.lifecycle.ViewModel
import app.data.MainRepository

/**
 * The view models of CoreModules, built there with no argument and by the initializers with the
 * repository that Koin resolves.
 */
class FirstViewModel(private val repository: MainRepository = MainRepository()) : ViewModel()

/**
 * Same default as FirstViewModel: built with no argument, it makes its own MainRepository.
 */
class SecondViewModel(private val repository: MainRepository = MainRepository()) : ViewModel()

class ThirdViewModel(private val repository: MainRepository = MainRepository()) : ViewModel()

/**
 * Unlike the others, it takes no repository.
 */
class FourthViewModel : ViewModel()

package com.app.model.weather

/**
 * Reply of getWeather; no screen reads it.
 */
class WeatherInfo

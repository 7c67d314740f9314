/*
 * Creates one top-level Gson with the TimerState subtype factory registered. Registration goes
 * through a GsonBuilder extension that accepts any number of TypeAdapterFactory instances.
 */
@file:JvmName("ApiClientBuilder")

package timer.state

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapterFactory

// Registers every TimerState subtype for polymorphic (de)serialization
val timerStates = PolymorphicBuilder.of(TimerState::class.java).also { factory ->
    factory.subclass(TimerState.Idle::class.java)
    factory.subclass(TimerState.Start::class.java)
    factory.subclass(TimerState.Stop::class.java)
    factory.subclass(TimerState.Pause::class.java)
    factory.subclass(TimerState.Reset::class.java)
    factory.subclass(TimerState.Tick::class.java)
    factory.subclass(TimerState.Finished::class.java)
}

val gson: Gson = GsonBuilder().registerTypes(timerStates).create()

fun GsonBuilder.registerTypes(vararg types: TypeAdapterFactory): GsonBuilder {
    // Factories are registered in argument order.
    types.forEach {
        registerTypeAdapterFactory(it)
    }
    // Returns the same builder so the call can chain into create().
    return this
}

/*
 * Registered with Gson as a factory, it answers only for the base class. It wraps per-subclass
 * delegate adapters: writing puts the label first, and reading strips the label before the
 * subclass's adapter sees the object. Register every subclass before Gson asks for the adapter,
 * because create builds delegates from the map only once.
 */
package timer.state

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Writes a value of the base type with a "type" label naming its subclass, and reads the label back
 * into that registered subclass; a Kotlin object comes back as its single instance.
 */
class PolymorphicBuilder<T> private constructor(private val base: Class<T>) : TypeAdapterFactory {
    private val subclasses = LinkedHashMap<String, Class<out T>>()

    fun subclass(type: Class<out T>): PolymorphicBuilder<T> {
        // Keyed by simple name, so two subclasses sharing a name replace each other and the later
        // one wins.
        subclasses[type.simpleName] = type
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        // Matches only the exact base type; a subclass requested directly gets Gson's own adapter
        // and no label.
        if (type.rawType != base) return null
        val elements = gson.getAdapter(JsonElement::class.java)
        // getDelegateAdapter skips this factory, so the subclass adapters cannot come back here
        // and loop.
        val delegates = subclasses.mapValues { gson.getDelegateAdapter(this, TypeToken.get(it.value)) as TypeAdapter<Any> }
        return object : TypeAdapter<R>() {
            override fun write(out: JsonWriter, value: R) {
                val label = (value as Any).javaClass.simpleName
                val delegate = delegates[label] ?: throw JsonParseException("unregistered subtype $label")
                val json = JsonObject()
                json.addProperty(LABEL, label)
                // Label first, then the subclass's fields. A Kotlin object has no instance fields,
                // so only the label remains.
                delegate.toJsonTree(value).asJsonObject.entrySet().forEach { json.add(it.key, it.value) }
                elements.write(out, json)
            }

            override fun read(reader: JsonReader): R {
                val json = elements.read(reader).asJsonObject
                // Removed so the delegate sees only the fields.
                val label = json.remove(LABEL)?.asString ?: throw JsonParseException("no $LABEL label")
                val subclass = subclasses[label] ?: throw JsonParseException("unregistered subtype $label")
                // A Kotlin object keeps its single instance in a static INSTANCE field, read here
                // so that Idle comes back as that same object. Tick(5000) has no such field and is
                // rebuilt by its delegate.
                val instance = subclass.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
                return (instance ?: delegates.getValue(label).fromJsonTree(json)) as R
            }
        }.nullSafe()
    }

    companion object {
        private const val LABEL = "type"

        @JvmStatic
        fun <T> of(base: Class<T>) = PolymorphicBuilder(base)
    }
}

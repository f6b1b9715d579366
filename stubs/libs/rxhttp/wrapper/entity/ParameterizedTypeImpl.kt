// Stand-in for RxHttp (not served by Maven Central): a generic type built at run time, so the
// parsers can ask Gson for Response<T> or Response<List<T>> when T is only known as a Type.
package rxhttp.wrapper.entity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl private constructor(
    private val raw: Type,
    private val arguments: Array<Type>
) : ParameterizedType {

    override fun getRawType(): Type = raw

    override fun getActualTypeArguments(): Array<Type> = arguments.clone()

    override fun getOwnerType(): Type? = (raw as? Class<*>)?.enclosingClass

    override fun toString(): String =
        raw.typeName + arguments.joinToString(", ", "<", ">") { it.typeName }

    companion object {
        /**
         * Nests the types from the right: get(A, B, C) is A<B<C>>, e.g.
         * ParameterizedTypeImpl[Response::class.java, List::class.java, type] is Response<List<type>>.
         */
        @JvmStatic
        operator fun get(rawType: Type, vararg types: Type): ParameterizedTypeImpl {
            require(types.isNotEmpty()) { "$rawType needs at least one type argument" }
            var inner: Type = types.last()
            for (i in types.size - 2 downTo 0) inner = ParameterizedTypeImpl(types[i], arrayOf(inner))
            return ParameterizedTypeImpl(rawType, arrayOf(inner))
        }
    }
}

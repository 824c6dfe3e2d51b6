/*
 * Names a function type from type-argument serializers to one serializer, visible only here.
 */
package serial.core

private typealias TypeArgsSerializerLambda = (List<x9.b<*>?>) -> x9.b<*>

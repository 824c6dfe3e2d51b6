/*
 * Declares a class with no constructor parameters, properties or methods.
 */
package app.domain

class EmptyUseCase {

}

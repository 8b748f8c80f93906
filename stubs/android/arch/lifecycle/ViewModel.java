/*
 * Stand-in for android.arch.lifecycle's ViewModel (lifecycle-viewmodel is not on Maven Central in any version).
 */
package android.arch.lifecycle;

public abstract class ViewModel {
}

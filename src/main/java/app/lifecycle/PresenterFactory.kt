package app.lifecycle

import androidx.appcompat.app.AppCompatActivity

/** A presenter bound to a page's lifecycle; BaseStatusHolder keeps the page weakly. */
typealias SodaLifePresenter = BaseStatusHolder

/** Binds the presenter to the page whose lifecycle it follows. */
fun SodaLifePresenter.bindLifecycle(owner: AppCompatActivity) = setActivity(owner)

object PresenterFactory {
    /** Holds the page a presenter is built for. */
    class LifeHolder(private val page: AppCompatActivity) {
        fun lifecycle(): AppCompatActivity = page
    }
}

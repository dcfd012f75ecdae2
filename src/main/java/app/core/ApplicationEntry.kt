/*
 * Holds one question kind with its title, hint and a mutable answer.
 */
package app.core

data class ApplicationEntry(val kind: QuestionId,
                            val title: String,
                            val hint: String,
                            var value: String? = null)

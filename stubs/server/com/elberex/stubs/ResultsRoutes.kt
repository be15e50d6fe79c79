/*
 * The backend stand-in's results: the user's certificates per module and learning materials per
 * group, as the seed (or a test) sets them.
 */
package com.elberex.stubs

fun BackendStub.resultsRoutes() {
    route("GET", "certificates") { _, _ -> list("certificates") }
    route("GET", "results/materials") { _, _ -> list("results_materials") }
}

package com.elberex.core.experemental.screens

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

/**
 * The three jobs that carry out what a view model raises on its screen.
 */
suspend fun collectNavigation(vm: ElberexViewModel, screen: ElberexScreen) {
    // Each collect suspends until its scope ends, so launch each job separately or the next never
    // starts.
    vm.navigationFlow.collect { screen.navigate(it) }
}

suspend fun collectMessages(vm: ElberexViewModel, screen: ElberexScreen) {
    vm.messageFlow.collect { screen.showMessage(it) }
}

suspend fun collectDialogs(vm: ElberexViewModel, screen: ElberexScreen) {
    vm.dialogFlow.collect { screen.showDialog(it) }
}

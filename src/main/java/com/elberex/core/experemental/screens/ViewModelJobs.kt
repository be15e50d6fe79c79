package com.elberex.core.experemental.screens

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

/**
 * The three jobs that carry out what a view model raises on its screen.
 */
suspend fun vmJob1(vm: ElberexViewModel, screen: ElberexScreen) {
    vm.navigationFlow.collect { screen.navigate(it) }
}

suspend fun vmJob2(vm: ElberexViewModel, screen: ElberexScreen) {
    vm.messageFlow.collect { screen.showMessage(it) }
}

suspend fun vmJob3(vm: ElberexViewModel, screen: ElberexScreen) {
    vm.dialogFlow.collect { screen.showDialog(it) }
}

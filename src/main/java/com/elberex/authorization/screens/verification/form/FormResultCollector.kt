/*
 * Turns form view model results into messages and page moves. An error shows the exception's own
 * message when it is a CodeException, and the no-network message for any other throwable. Success
 * refreshes the adapter and warns when the data has errors but was not sent. Once sent, it opens
 * the next section page, or, on the last page, removes "form" from verification storage and goes
 * to the after-login screen.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.verification.NewVerificationAdapter
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.CodeException
import kotlinx.coroutines.flow.FlowCollector

class FormResultCollector constructor(private val screen: FormScreen, private val adapter: NewVerificationAdapter, private val args: FormScreen.FormsArguments) : FlowCollector<FormViewModel.Result>{
    override suspend fun emit(value: FormViewModel.Result) {
        when(value){
            is FormViewModel.Result.Error ->{
                if(value.t is CodeException) screen.showMessage(CommonMessage.error(value.t))
                else screen.showMessage(CommonMessage.NoNetworkError())
            }
            is FormViewModel.Result.Loading ->{ }
            is FormViewModel.Result.Success ->{
                adapter.setData(value.data)
                // A sent result never shows this warning, even if hasError is set.
                if(value.hasError && !value.isSended){
                    screen.showMessage(CommonMessage.error(CodeException(1007)))
                }
                if(value.isSended){
                    // Pages are zero-based indexes into sections: with 3 sections, page 1 moves to
                    // page 2, while page 2 is the last and finishes.
                    if(args.page < args.sections.size - 1){
                        screen.navigate(
                            AuthRouter.toFormScreen(
                                sections = args.sections,
                                page = args.page + 1,
                                currentProgress = args.currentProgress,
                                maxProgress = args.maxProgress
                            )
                        )
                    }else{
                        screen.verificationStorage.removeScreen("form")
                        screen.navigate(
                            AuthRouter.toAfterLoginScreen()
                        )
                    }
                }
            }
        }
    }
}

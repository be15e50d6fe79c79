/*
 * Turns each result from the email-or-phone view model into actions on the screen; Loading does
 * nothing. Every error shows a message, and an error that is a CodeException with code 4006 still
 * moves on to the code screen, built from the screen's own arguments and the typed input. Success
 * loads the data into the adapter. A new-code request stores the expiry time, the resend end time
 * and the input, then opens the code screen with this collector's arguments.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.verification.NewVerificationAdapter
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.CodeException
import kotlinx.coroutines.flow.FlowCollector

class EmailOrPhoneResultCollector constructor(private val screen: EmailOrPhoneScreen, private val adapter: NewVerificationAdapter, private val args: EmailOrPhoneArguments) : FlowCollector<EmailOrPhoneViewModel.Result>{
    override suspend fun emit(value: EmailOrPhoneViewModel.Result) {
        when(value){
            is EmailOrPhoneViewModel.Result.Error ->{
                screen.showMessage(CommonMessage.error(value.t))
                (value.t as? CodeException)?.let{
                    // Only code 4006 goes on; any other error stops after the message.
                    if(it.code == 4006){
                        (screen.arguments as? EmailOrPhoneArguments)?.let{ arguments ->
                            val inputText = screen.getInputedText(adapter)
                            screen.navigate(
                                AuthRouter.toCodeScreen(arguments.type, inputText, arguments.currentProgress, arguments.maxProgress)
                            )
                        }
                    }
                }
            }
            is EmailOrPhoneViewModel.Result.Loading ->{ }
            is EmailOrPhoneViewModel.Result.Success ->{ adapter.setData(value.data) }
            is EmailOrPhoneViewModel.Result.OnNewCodeRequested ->{
                screen.resourceManager.saveExpireTime(args.type,value.verified.expireTime)
                // The end time is the current time plus the resend delay, so a time of 1000 and a
                // resendTime of 60 store 1060.
                screen.resourceManager.saveEndTime(args.type,screen.timeHandler.getTime() + value.verified.resendTime)
                val inputText = screen.getInputedText(adapter)
                screen.resourceManager.saveStoredInput(inputText)
                // Navigation comes last, after both times and the input have been saved.
                screen.navigate(
                    AuthRouter.toCodeScreen(args.type, inputText, args.currentProgress, args.maxProgress)
                )
            }
        }
    }
}

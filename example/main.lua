-- An example game main: calls several nativeCode functions and prints what comes back.
print("PUID", nativeCode.getPUID())
print("account", nativeCode.getAccount())
print("registration id", nativeCode.getRegistrationId())

nativeCode.notification(1, 2, 30, "Energy", "Energy is full", "Come back and play")

nativeCode.purchaseRequest("google", "gem_10", "", function(result, signedData, signature)
  print("google purchase", result, signedData, signature)
end)

nativeCode.kakaoLogin(function(result)
  print("kakaoLogin", result)
  nativeCode.kakaoFriend(function(result, json) print("kakaoFriend", result, json) end)
  nativeCode.kakaoSendMessage("200", "Come and help me", function(result, json) print("kakaoSendMessage", result, json) end)
end)

function onReceiveMsg(result, msg) print("push message", result, msg) end
nativeCode.receiveMsg(function() end)

nativeCode.tstoreCheck("0000123456")
